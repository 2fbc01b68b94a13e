/*
 * Source of the PemObject that PemWriter.writeObject builds and writes.
 */
package pem;

import org.bouncycastle.util.io.pem.PemGenerationException;

public interface PemObjectGenerator
{
    PemObject build() throws PemGenerationException;
}
