package app.crypto.card;

/** RSA CRT private key: the five CRT components set and read as byte arrays. */
public interface CardCipher {
    short readSubFieldSize(byte[] buffer, short offset);
    short readOrderSize(byte[] buffer, short offset);
    short readCoefficientA(byte[] buffer, short offset);
    short readCoefficientB(byte[] buffer, short offset);
    short readCofactor(byte[] buffer, short offset);
    void updateSubFieldSize(byte[] buffer, short offset, short length);
    void updateOrderSize(byte[] buffer, short offset, short length);
    void updateCoefficientA(byte[] buffer, short offset, short length);
    void updateCoefficientB(byte[] buffer, short offset, short length);
    void updateCofactor(byte[] buffer, short offset, short length);
}
