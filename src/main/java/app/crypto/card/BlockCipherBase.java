package app.crypto.card;

/** MAC signature: init with a key (and IV), feed data, then sign or verify. */
public abstract class BlockCipherBase {
    public abstract void init(CipherEngine cipher, byte operation);
    public abstract void init(CipherEngine cipher, byte operation, byte[] iv, short offset, short length);
    public abstract void update(byte[] data, short offset, short length);
    public abstract short finish(byte[] out, short offset, short length, byte[] out1, short outOffset);
    public abstract boolean verify(byte[] data, short offset, short length, byte[] signature, short offsetSig, short lengthSig);
    public abstract byte getMode();
    public abstract short getOutputSize();
}
