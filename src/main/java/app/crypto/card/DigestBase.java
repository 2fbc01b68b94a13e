/*
 * Abstract digest over byte ranges: reset clears it, update feeds ranges, and doFinal takes a last
 * range and writes into result at resultOffset.
 */
package app.crypto.card;

/** Message digest over byte ranges. */
public abstract class DigestBase {
    public abstract void reset();
    public abstract void update(byte[] buffer, short offset, short length);
    public abstract byte getAlgorithmId();
    public abstract byte getDigestSize();
    public abstract short doFinal(byte[] buffer, short offset, short length, byte[] result, short resultOffset);
}
