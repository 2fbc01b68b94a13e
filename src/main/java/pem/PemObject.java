/*
 * Holds a PEM type label, a header list and raw content bytes, and acts as its own generator
 * because build returns this; PemWriter reads the three parts back through the getters.
 */
package pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.util.io.pem.PemGenerationException;

public class PemObject implements PemObjectGenerator
{
    private static final List EMPTY_HEADERS = Collections.unmodifiableList(new ArrayList());

    private String type;
    private List headers;
    private byte[] content;

    public PemObject(String type, List headers, byte[] content)
    {
        this.type = type;
        // unmodifiableList wraps the caller's list without copying, so later changes to that list
        // show through getHeaders; a null list throws NullPointerException here.
        this.headers = Collections.unmodifiableList(headers);
        // The array is kept as passed, so the caller and getContent share it.
        this.content = content;
    }

    public PemObject(String type, byte[] content) {
        this(type, EMPTY_HEADERS, content);
    }

    public PemObject build() throws PemGenerationException {
        return this;
    }

    public byte[] getContent() {
        return this.content;
    }

    public List getHeaders() {
        return this.headers;
    }

    public String getType() {
        return this.type;
    }

}
