/*
 * Wraps a SHA-1 DigestRandomGenerator. encrypt adds a copy of the given bytes as seed material,
 * and decrypt overwrites the given range with generated bytes.
 */
package app.crypto.card;

public class SymmetricCipher extends StreamCipherBase {
    public org.bouncycastle.crypto.prng.RandomGenerator engine = new org.bouncycastle.crypto.prng.DigestRandomGenerator(new org.bouncycastle.crypto.digests.SHA1Digest());

    public SymmetricCipher() {
    }

    @Override
    public void encrypt(byte[] data, short offset, short length) {
        byte[] out = ByteArrays.newArray(length, (byte) 1);
        ByteArrays.copy(data, offset, out, (short) 0, length);
        engine.addSeedMaterial(out);
    }

    @Override
    public void decrypt(byte[] data, short offset, short length) throws ApduException {
        engine.nextBytes(data, offset, length);
    }
}
