/*
 * Checks the card crypto classes through their public calls: keys loaded from hex, cipher engines
 * chosen by a numeric mode, a MAC wrapper, digests chosen by id, and EC keys with curve lookup.
 * Failures surface as ApduException reasons, which status turns into plain numbers so that each
 * test can assert the exact reason.
 */
package app.crypto.card;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class CardCryptoTest {

    /**
     * Returns the ApduException reason the action throws, or 0 when the action completes; any
     * other exception still fails the test.
     */
    private static short status(Runnable r) {
        try {
            r.run();
        } catch (ApduException e) {
            return e.getReason();
        }
        return 0;
    }

    /**
     * Builds a key of the given type and bit length, then loads its value from the hex bytes at
     * offset 0.
     */
    private static EcKeyExchange key(byte type, int bits, String hex) {
        EcKeyExchange k = new EcKeyExchange(type, (short) bits);
        k.update(Hex.decode(hex), (short) 0);
        return k;
    }

    @Test
    public void aesCbcEncryptsFipsVectorAndDecryptsBack() {
        EcKeyExchange k = key((byte) 15, 128, "000102030405060708090a0b0c0d0e0f");
        byte[] plain = Hex.decode("00112233445566778899aabbccddeeff");
        byte[] out = new byte[16];
        CipherModeEngine enc = new CipherModeEngine((byte) 13);
        // The same key object serves both directions; the second init argument picks encrypt (2)
        // or decrypt (1), as the round trip below shows.
        enc.init(k, (byte) 2);
        // doFinal returns the number of bytes written, here one 16-byte block.
        assertEquals(16, enc.doFinal(plain, (short) 0, (short) 16, out, (short) 0));
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", Hex.toHexString(out));

        CipherModeEngine dec = new CipherModeEngine((byte) 13);
        dec.init(k, (byte) 1);
        byte[] back = new byte[16];
        dec.doFinal(out, (short) 0, (short) 16, back, (short) 0);
        assertArrayEquals(plain, back);
    }

    @Test
    public void aesEcbMode14EncryptsFipsVector() {
        EcKeyExchange k = key((byte) 15, 128, "000102030405060708090a0b0c0d0e0f");
        byte[] out = new byte[16];
        CipherModeEngine enc = new CipherModeEngine((byte) 14);
        enc.init(k, (byte) 2);
        assertEquals(16, enc.doFinal(Hex.decode("00112233445566778899aabbccddeeff"), (short) 0, (short) 16, out, (short) 0));
        // For this key and this single block, mode 14 gives the same output as mode 13.
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", Hex.toHexString(out));
    }

    @Test
    public void aResetEcKeyHasNoSecret() {
        EcdhExchange key = new EcdhExchange((byte) 11, (short) 256);
        // After a reset the key holds no secret, and asking for one fails with reason 2, the same
        // reason an unset key gives elsewhere here.
        key.resetState();
        assertEquals(2, status(key::getSecret));
    }

    @Test
    public void cipherModeRules() {
        EcKeyExchange des = key((byte) 3, 64, "133457799bbcdff1");
        // padded DES ECB (PKCS) adds a whole block to 8 bytes of input
        CipherModeEngine pkcs = new CipherModeEngine((byte) 8);
        pkcs.init(des, (byte) 2);
        assertEquals(16, pkcs.doFinal(new byte[8], (short) 0, (short) 8, new byte[16], (short) 0));
        // CBC modes need an 8-byte IV, ECB modes take none, unknown modes fail with 3
        assertEquals(1, status(() -> new CipherModeEngine((byte) 1).update(des, (byte) 2, new byte[4], (short) 0, (short) 4)));
        assertEquals(1, status(() -> new CipherModeEngine((byte) 5).update(des, (byte) 2, new byte[8], (short) 0, (short) 8)));
        assertEquals(3, status(() -> new CipherModeEngine((byte) 99).init(des, (byte) 2)));
        // doFinal before any init fails with reason 4, as MAC update does before init.
        assertEquals(4, status(() -> new CipherModeEngine((byte) 1).doFinal(new byte[8], (short) 0, (short) 8, new byte[8], (short) 0)));
        // a key without value is not ready
        assertEquals(2, status(() -> new CipherModeEngine((byte) 1).init(new EcKeyExchange((byte) 3, (short) 64), (byte) 2)));
    }

    @Test
    public void macSignsVerifiesAndChecksLengths() {
        EcKeyExchange des = key((byte) 3, 64, "0123456789abcdef");
        CipherWrapper mac = new CipherWrapper((byte) 2);
        assertEquals(4, status(() -> mac.update(new byte[8], (short) 0, (short) 8)));
        mac.init(des, (byte) 1);
        byte[] data = "sixteen byte msg".getBytes();
        byte[] sig = new byte[8];
        // The MAC over 16 bytes fills all 8 bytes of the signature buffer.
        assertEquals(8, mac.finish(data, (short) 0, (short) 16, sig, (short) 0));
        assertTrue(mac.verify(data, (short) 0, (short) 16, sig, (short) 0, (short) 8));
        // Flipping one bit of the signature must make verification fail.
        sig[0] ^= 1;
        assertFalse(mac.verify(data, (short) 0, (short) 16, sig, (short) 0, (short) 8));
        // A 12-byte input, unlike the 16-byte one, is rejected with reason 5.
        assertEquals(5, status(() -> mac.finish(data, (short) 0, (short) 12, new byte[8], (short) 0)));
        assertEquals(3, status(() -> new CipherWrapper((byte) 9)));
    }

    @Test
    public void digestsById() {
        DigestAdapter sha256 = new DigestAdapter((byte) 4);
        byte[] out = new byte[32];
        sha256.doFinal("abc".getBytes(), (short) 0, (short) 3, out, (short) 0);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hex.toHexString(out));
        assertEquals(20, new DigestAdapter((byte) 1).getDigestSize());
        // An unsupported digest id fails at construction with reason 3, like unknown cipher modes
        // and MAC ids.
        assertEquals(3, status(() -> new DigestAdapter((byte) 5)));
    }

    @Test
    public void ecPublicKeyRoundTripsAndCurveLookupRules() {
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        // Generates a fresh key pair from the generator parameters for type 5 at 256 bits.
        gen.init(EcKeyExchange2.newKeyGenerator((byte) 5, (short) 256, new SecureRandom()));
        AsymmetricCipherKeyPair pair = gen.generateKeyPair();
        ECPublicKeyParameters pub = (ECPublicKeyParameters) pair.getPublic();

        // Wrapping the public key reports curve type 11, and reading it back keeps the same point
        // and group order.
        EcdhExchange key = new EcdhExchange(pub);
        assertEquals(11, key.getCurveType());
        ECPublicKeyParameters back = (ECPublicKeyParameters) key.getKeyPair();
        assertEquals(pub.getQ(), back.getQ());
        assertEquals(pub.getParameters().getN(), back.getParameters().getN());

        // Type 9 at 163 bits resolves to a curve with cofactor 2, while type 9 at 256 bits and
        // type 11 at 100 bits fail with reason 1.
        assertEquals(BigInteger.valueOf(2),
                EcKeyExchange2.lookupCurve((byte) 9, (short) 163).getH());
        assertEquals(1, status(() -> EcKeyExchange2.lookupCurve((byte) 9, (short) 256)));
        assertEquals(1, status(() -> EcKeyExchange2.lookupCurve((byte) 11, (short) 100)));
        // A key made only from a type and a size has no pair yet, so reading it fails with reason
        // 2.
        assertEquals(2, status(() -> new EcdhExchange((byte) 11, (short) 256).getKeyPair()));
    }
}
