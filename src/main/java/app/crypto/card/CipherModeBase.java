package app.crypto.card;

/** Block cipher in a fixed mode: init with a key (and IV), then process. */
public abstract class CipherModeBase {
    public abstract void init(CipherEngine cipher, byte operation);
    public abstract void update(CipherEngine cipher, byte operation, byte[] iv, short offset, short length);
    public abstract short processFinal(byte[] out, short offset, short length, byte[] extra, short extraOffset);
    public abstract short doFinal(byte[] out, short offsetIn, short length, byte[] out1, short offsetOut);
    public abstract byte getMode();
}
