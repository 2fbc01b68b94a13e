package app.crypto.card;

/** EC private key: the secret scalar S. */
public interface PointExchange {
    void updateBuffer(byte[] con, short coff, short clen);
    short writePoint(byte[] con, short outLen);
}
