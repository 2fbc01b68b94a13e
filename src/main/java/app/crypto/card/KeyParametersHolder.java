package app.crypto.card;

/** Secret (DES/AES) key: set from and read into a byte array. */
public interface KeyParametersHolder {
    void update(byte[] buffer, short offset);
    byte readByte(byte[] buffer, short offset);
}
