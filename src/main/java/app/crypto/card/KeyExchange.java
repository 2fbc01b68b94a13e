/*
 * Declares short-valued curve and secret settings alongside paired update and export methods for
 * X, Y, Z, peer and local values. Each update reads a byte range given by offset and length, and
 * each export writes into a byte array and returns a short.
 */
package app.crypto.card;

/** EC key domain: field, coefficients, base point, order and cofactor. */
public interface KeyExchange {
    short getSecret();
    void setCurveParams(short a, short b, short c);
    void setSecret(short value);
    void setCurve(short keyLen);
    void updateX(byte[] con, short coff, short clen);
    void updateY(byte[] con, short coff, short clen);
    void updateZ(byte[] con, short coff, short clen);
    void updatePeer(byte[] con, short coff, short clen);
    void updateLocal(byte[] con, short coff, short clen);
    short exportX(byte[] con, short outLen);
    short exportY(byte[] con, short outLen);
    short exportZ(byte[] con, short outLen);
    short exportPeer(byte[] con, short outLen);
    short exportLocal(byte[] con, short outLen);
}
