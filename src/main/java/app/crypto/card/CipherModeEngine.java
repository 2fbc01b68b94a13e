/*
 * Builds a buffered block cipher from an EcKeyExchange's cipher and key, in a CBC or plain layout
 * with an optional padding chosen by the mode byte. Either init (key only) or update (key plus IV)
 * must run first. Each of them rebuilds and keys the engine and sets initialized, which
 * processFinal and doFinal require. processFinal streams bytes without flushing, and doFinal also
 * flushes the buffered tail.
 */
package app.crypto.card;

public class CipherModeEngine extends CipherModeBase {

    /**
     * Fixed at construction and read by createEngine and update; an unknown value is only rejected
     * when an engine is built.
     */
    public byte mode;
    /**
     * Set by init and update; processFinal and doFinal fail with code 4 while it is false.
     */
    public boolean initialized;

    public org.bouncycastle.crypto.BufferedBlockCipher engine;

    public CipherModeEngine(byte mode) {
        super();

        this.mode = mode;
    }

    /**
     * Checks the cipher in order: null or not ready gives code 2, and a type other than
     * EcKeyExchange gives code 1. Only then does a new engine replace any earlier one, so each
     * call starts with empty buffers.
     */
    private void createEngine(CipherEngine cipher) {
        if (cipher == null) ApduException.fail((short) 2);
        if (!cipher.isCurveReady()) ApduException.fail((short) 2);
        if (cipher instanceof EcKeyExchange == false)
            ApduException.fail((short) 1);

        EcKeyExchange ecdh = (EcKeyExchange) cipher;

        // Modes 1 to 4 and 13 wrap the engine in CBC first, while modes 5 to 8 and 14 pass
        // them as they are.
        switch (mode) {
            case 1:
                engine = new org.bouncycastle.crypto.BufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(ecdh.createParameters()));
                break;
            case 2:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(ecdh.createParameters()), new org.bouncycastle.crypto.paddings.ZeroBytePadding());
                break;
            case 3:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(ecdh.createParameters()), new org.bouncycastle.crypto.paddings.ISO7816d4Padding());
                break;
            case 4:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(ecdh.createParameters()), new org.bouncycastle.crypto.paddings.PKCS7Padding());
                break;
            case 13:
                engine = new org.bouncycastle.crypto.BufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(ecdh.createParameters()));
                break;

            case 5:
                engine = new org.bouncycastle.crypto.BufferedBlockCipher(ecdh.createParameters());
                break;
            case 6:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(ecdh.createParameters(), new org.bouncycastle.crypto.paddings.ZeroBytePadding());
                break;
            case 7:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(ecdh.createParameters(), new org.bouncycastle.crypto.paddings.ISO7816d4Padding());
                break;
            case 8:
                engine = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(ecdh.createParameters(), new org.bouncycastle.crypto.paddings.PKCS7Padding());
                break;
            case 14:
                engine = new org.bouncycastle.crypto.BufferedBlockCipher(ecdh.createParameters());
                break;
            default:
                ApduException.fail((short) 3);
                break;
        }
    }

    @Override
    public void init(CipherEngine cipher, byte operation) throws ApduException {
        createEngine(cipher);
        // Operation 2 selects encryption and every other value selects decryption. The key comes
        // from the same EcKeyExchange that supplied the block cipher.
        engine.init(operation == 2, ((EcKeyExchange) cipher).getKeyPair());

        initialized = true;
    }

    @Override
    public void update(CipherEngine cipher, byte operation, byte[] iv, short offset, short length)
            throws ApduException {
        // Modes 1 to 4 need an 8-byte IV and modes 5 to 8 refuse an IV with code 1. Modes 13, 14
        // and unknown modes pass through, and an unknown mode then fails in createEngine.
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (length != 8)
                    ApduException.fail((short) 1);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                ApduException.fail((short) 1);
                break;
            default:
                break;
        }
        createEngine(cipher);
        // The IV slice starting at offset is copied to index 0 of its own array, because
        // ParametersWithIV is given the whole array.
        byte[] key = ByteArrays.newArray(length, (byte) 1);
        ByteArrays.copy(iv, offset, key, (short) 0, length);

        engine.init(operation == 2, new org.bouncycastle.crypto.params.ParametersWithIV(((EcKeyExchange)
                cipher).getKeyPair(), key));

        initialized = true;
    }

    @Override
    public short processFinal(byte[] out, short offset, short length,
                                   byte[] extra, short extraOffset) throws ApduException {
        if (!initialized) ApduException.fail((short) 4);

        // Returns only what processBytes emits. Input short of a full block stays buffered, and so
        // does the last block when decrypting with padding. The result can therefore be below
        // length until doFinal runs.
        return (short) engine.processBytes(out, offset, length, extra, extraOffset);
    }

    /**
     * Processes the remaining input and flushes the buffered output.
     */
    @Override
    public short doFinal(byte[] out, short offsetIn, short length, byte[] out1, short offsetOut)
            throws ApduException {
        if (!initialized) ApduException.fail((short) 4);

        // Output from processBytes starts at offsetOut, and doFinal appends right after it, so 16 plus 4 bytes
        // returns 20. A failure inside doFinal is reported as code 5.
        short outLen = (short) engine.processBytes(out, offsetIn, length, out1, offsetOut);

        try {
            // The int from doFinal is added into the short total, which narrows it. doFinal throws
            // when unpadded input is not block aligned or when decrypted padding is invalid.
            outLen += engine.doFinal(out1, offsetOut + outLen);
            return outLen;
        } catch (Exception e) {
            ApduException.fail((short) 5);
        }

        // Reached only if the fail call in the catch block returns.
        return -1;
    }

    @Override
    public byte getMode() {
        return this.mode;
    }
}
