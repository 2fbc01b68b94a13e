/*
 * Holds an RSA key as two big-number buffers. setKeyPair puts the modulus in privateEngine and the
 * exponent in publicEngine, and getKeyPair rebuilds RSAKeyParameters from them once both are set.
 * The update/finish pairs stream bytes into these buffers and copy them out. generateKeyPair turns
 * the stored key size and exponent into key-generation parameters.
 */
package app.crypto.card;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RsaCipher extends EcKeyExchangeBase
        implements BlockCipher {

    public boolean isPublicKey;

    public BigBuffer publicEngine = new BigBuffer();
    public BigBuffer privateEngine = new BigBuffer();

    public RsaCipher(boolean isPublicKey, short keySize) {
        this.isPublicKey = isPublicKey;
        // curveId holds the RSA key size in bits here, and generateKeyPair passes it as the
        // strength.
        this.curveId = keySize;

        // curveType is 5 for a public key and 4 otherwise.
        this.curveType = isPublicKey ? (byte) 5 :
                (byte) 4;
    }

    public RsaCipher(RSAKeyParameters key) {
        // keySize is the bit length of key.getModulus(), so a 2048-bit value gives 2048. It is cast to
        // short, which limits it to 32767.
        this(key.isPrivate(), (short) key.getModulus().bitLength());
        this.setKeyPair(key);
    }

    public static KeyGenerationParameters newKeyGenParameters(short keyBits, SecureRandom random) {
        // Uses public exponent 0x10001 (65537) with primality certainty 80 for the given key size.
        return new RSAKeyGenerationParameters(
                new BigInteger("10001", 16),
                random, keyBits, 80);
    }

    @Override
    public void updatePublic(byte[] data, short offset, short length)
            throws ApduException {
        // updatePublic writes to privateEngine, the buffer that setKeyPair fills with the modulus.
        // updatePrivate below writes to the exponent buffer.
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
    public CipherParameters getKeyPair() {
        if (!isCurveReady())
            ApduException.fail((short) 2);

        // RSAKeyParameters takes isPrivate as its first argument, and isPublicKey is passed there.
        // The second constructor fills isPublicKey from key.isPrivate(), so a key round-trips with
        // the same flag.
        return new RSAKeyParameters(isPublicKey,
                privateEngine.toBigInteger(),
                publicEngine.toBigInteger());
    }

    @Override
    public KeyGenerationParameters generateKeyPair(SecureRandom random) {
        // When isPublicKey is false and an exponent is stored, that exponent is reused for
        // generation; otherwise 65537 is used.
        if (isPublicKey || !publicEngine.isInitialized())
            return newKeyGenParameters(curveId, random);

        return new RSAKeyGenerationParameters(
                publicEngine.toBigInteger(),
                random, curveId, 80);
    }

    @Override
    public boolean isCurveReady() {
        return publicEngine.isInitialized() &&
                privateEngine.isInitialized();
    }

    @Override
    public void resetState() {
        publicEngine.clear();
        privateEngine.clear();
    }

    @Override
    public void setKeyPair(CipherParameters keyPair) {
        // A parameter that is not RSAKeyParameters fails the cast with ClassCastException.
        RSAKeyParameters rsaKey = (RSAKeyParameters) keyPair;
        privateEngine.setBigValue(rsaKey.getModulus());
        publicEngine.setBigValue(rsaKey.getExponent());
    }
}
