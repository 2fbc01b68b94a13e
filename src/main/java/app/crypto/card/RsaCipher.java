package app.crypto.card;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaCipher extends EcKeyExchangeBase
        implements CardCipher, BlockCipher {

    public boolean isPublicKey;

    public BigBuffer publicEngine = new BigBuffer();
    public BigBuffer privateEngine = new BigBuffer();

    public RsaCipher(boolean isPublicKey, short keySize) {
        this.isPublicKey = isPublicKey;
        this.keySize = keySize;

        // keyType is 5 for a public key and 4 otherwise.
        this.keyType = isPublicKey ? (byte) 5 :
                (byte) 4;
    }

    public RsaCipher(df.u_2 key) {
        // keySize is the bit length of key.c(), so a 2048-bit value gives 2048. It is cast to
        // short, which limits it to 32767.
        this(key.a(), (short) key.c().bitLength());
        this.setKeyPair(key);
    }

    public static org.bouncycastle.crypto.o_2 newKeyGenParameters(short keyBits, SecureRandom random) {
        return new df.t_2(
                new BigInteger("10001", 16),
                random, keyBits, 80);
    }

    @Override
    public void updatePublic(byte[] data, short offset, short length)
            throws ApduException {
        // The public methods fill privateEngine and the private methods fill publicEngine.
        // setKeyPair and getKeyPair use the same pairing, so change all of them together.
        privateEngine.update(data, offset, length);
    }

    @Override
    public short finishPublic(byte[] buffer, short offset) {
        return privateEngine.copyTo(buffer, offset);
    }

    @Override
    public void updatePrivate(byte[] data, short offset, short length)
            throws ApduException {
        publicEngine.update(data, offset, length);
    }

    @Override
    public short finishPrivate(byte[] buffer, short offset) {
        return publicEngine.copyTo(buffer, offset);
    }

    @Override
    public org.bouncycastle.crypto.g_2 getKeyPair() {
        if (!isCurveReady())
            ApduException.fail((short) 2);

        return new df.u_2(isPublicKey,
                privateEngine.toBigInteger(),
                publicEngine.toBigInteger());
    }

    @Override
    public org.bouncycastle.crypto.o_2 generateKeyPair(SecureRandom random) {
        // 65537 is used when the key is public or publicEngine is empty; otherwise the value in
        // publicEngine takes its place.
        if (isPublicKey || !publicEngine.isInitialized())
            return newKeyGenParameters(keySize, random);

        return new df.t_2(
                publicEngine.toBigInteger(),
                random, keySize, 80);
    }

    @Override
    public boolean isCurveReady() {
        // The key is ready only when both buffers are set, so resetState always makes it unready.
        return publicEngine.isInitialized() &&
                privateEngine.isInitialized();
    }

    @Override
    public void resetState() {
        publicEngine.clear();
        privateEngine.clear();
    }

    @Override
    public void setKeyPair(org.bouncycastle.crypto.g_2 keyPair) {
        df.u_2 rsaKey = (df.u_2) keyPair;
        privateEngine.setBigValue(rsaKey.c());
        publicEngine.setBigValue(rsaKey.b());
    }
}
