package app.crypto.card;

/** RSA key: its two components set and read as byte arrays. */
public interface BlockCipher {
    void updatePublic(byte[] data, short offset, short length);
    short finishPublic(byte[] buffer, short offset);
    void updatePrivate(byte[] data, short offset, short length);
    short finishPrivate(byte[] buffer, short offset);
}
