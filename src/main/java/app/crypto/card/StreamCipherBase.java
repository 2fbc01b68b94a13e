package app.crypto.card;

/** Random data source: encrypt seeds it, decrypt fills a buffer. */
public abstract class StreamCipherBase {
    public abstract void encrypt(byte[] data, short offset, short length);
    public abstract void decrypt(byte[] data, short offset, short length);
}
