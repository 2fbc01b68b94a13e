/*
 * Computes and checks CBC-MAC values with the block cipher and key supplied by an EcKeyExchange.
 * The constructor maps the mode byte to a MAC length in bits and an optional padding. Either init
 * variant then builds and keys a fresh CBCBlockCipherMac and sets initialized. update feeds data,
 * while finish and verify add a last chunk, finalize the MAC and reset it so the next message
 * starts clean under the same key.
 */
package app.crypto.card;

public class CipherWrapper extends BlockCipherBase {

    public byte mode;
    /**
     * This is the MAC length in bits, not a key length. It is 32 or 64 for modes 1 to 8 and 128
     * for mode 18, giving keySize/8 output bytes, for example 8 for mode 4.
     */
    public short keySize;

    public boolean initialized;

    public CipherWrapper(byte mode) {
        super();

        this.mode = mode;

        // MAC size in bits and padding for each algorithm id
        switch (mode) {
            case 1:
                keySize = 32;
                cipher = null;
                break;
            case 2:
                keySize = 64;
                cipher = null;
                break;
            case 3:
                keySize = 32;
                cipher = new org.bouncycastle.crypto.paddings.ZeroBytePadding();
                break;
            case 4:
                keySize = 64;
                cipher = new org.bouncycastle.crypto.paddings.ZeroBytePadding();
                break;
            case 5:
                keySize = 32;
                cipher = new org.bouncycastle.crypto.paddings.ISO7816d4Padding();
                break;
            case 6:
                keySize = 64;
                cipher = new org.bouncycastle.crypto.paddings.ISO7816d4Padding();
                break;
            case 7:
                keySize = 32;
                cipher = new org.bouncycastle.crypto.paddings.PKCS7Padding();
                break;
            case 8:
                keySize = 64;
                cipher = new org.bouncycastle.crypto.paddings.PKCS7Padding();
                break;
            case 18:
                keySize = 128;
                cipher = null;
                break;
            default:
                ApduException.fail((short) 3);
                break;
        }
    }

    @Override
    public void init(CipherEngine cipher, byte operation)
            throws ApduException {

        // A null or not-ready engine gives code 2 and a type other than EcKeyExchange gives code
        // 1, the same checks CipherModeEngine.createEngine makes.
        if (cipher == null) ApduException.fail((short) 2);
        if (!cipher.isCurveReady()) ApduException.fail((short) 2);

        if (cipher instanceof EcKeyExchange == false)
            ApduException.fail((short) 1);

        EcKeyExchange ecdh = (EcKeyExchange) cipher;
        // Each init builds a new MAC, discarding any data fed to the previous one.
        engine = new org.bouncycastle.crypto.macs.CBCBlockCipherMac(ecdh.createParameters(), this.keySize, this.cipher);
        engine.init(ecdh.getKeyPair());

        initialized = true;
    }

    @Override
    public void init(CipherEngine cipherEngine, byte operation, byte[] iv, short offset, short length)
            throws ApduException {

        if (cipherEngine == null) ApduException.fail((short) 2);
        if (!cipherEngine.isCurveReady()) ApduException.fail((short) 2);

        if (cipherEngine instanceof EcKeyExchange == false)
            ApduException.fail((short) 1);

        // Only an 8-byte IV is accepted. ParametersWithIV takes just the slice from offset, so
        // bytes outside it are ignored.
        if (length != 8)
            ApduException.fail((short) 1);

        EcKeyExchange ecdh = (EcKeyExchange) cipherEngine;
        engine = new org.bouncycastle.crypto.macs.CBCBlockCipherMac(ecdh.createParameters(), this.keySize, this.cipher);
        engine.init(new org.bouncycastle.crypto.params.ParametersWithIV(ecdh.getKeyPair(), iv, offset, length));
        initialized = true;
    }

    @Override
    public void update(byte[] data, short offset, short length)
            throws ApduException {
        if (!initialized) ApduException.fail((short) 4);
        engine.update(data, offset, length);
    }

    @Override
    public short finish(byte[] out, short offset, short length, byte[] out1, short outOffset)
            throws ApduException {
        if (!initialized) ApduException.fail((short) 4);
        // Modes 1 and 2 have no padding, so the chunk passed here must be a multiple of 8 bytes,
        // otherwise the call fails with code 5.
        if (mode == 2 || mode == 1) {
            if (length % 8 != 0)
                ApduException.fail((short) 5);
        }

        engine.update(out, offset, length);
        // doFinal writes the MAC at out1[outOffset] and returns its byte count, for example 4 for
        // mode 1. reset keeps the MAC ready for another message.
        short ret = (short) engine.doFinal(out1, outOffset);
        engine.reset();

        return ret;
    }

    @Override
    public boolean verify(byte[] data, short offset, short length, byte[] signature, short offsetSig, short lengthSig)
            throws ApduException {
        if (!initialized) ApduException.fail((short) 4);
        if (mode == 2 || mode == 1) {
            if (length % 8 != 0)
                ApduException.fail((short) 5);
        }

        engine.update(data, offset, length);

        // The recomputed MAC has keySize/8 bytes, so mode 6 compares 8 bytes of signature starting
        // at offsetSig.
        byte[] out = ByteArrays.newArray((short) (keySize / 8), (byte) 1);
        engine.doFinal(out, (short) 0);
        engine.reset();

        // Returns true only when compareRange reports 0 over the full MAC length.
        return (ByteArrays.compareRange(out, (short) 0, signature, offsetSig, (short) out.length) == 0);
    }

    @Override
    public byte getMode() {
        return this.mode;
    }

    @Override
    public short getOutputSize() throws ApduException {
        if (!initialized) ApduException.fail((short) 4);
        return (short) engine.getMacSize();
    }

    public org.bouncycastle.crypto.Mac engine;
    /**
     * Padding passed to the MAC; it is null for modes 1, 2 and 18.
     */
    public org.bouncycastle.crypto.paddings.BlockCipherPadding cipher;
}
