package app.crypto.card;

/** EC public key: the encoded point W. */
public interface KeyExchangeAgreement {
    void updatePoint(byte[] con, short coff, short clen);
    short writeAgreementKey(byte[] con, short outLen);
}
