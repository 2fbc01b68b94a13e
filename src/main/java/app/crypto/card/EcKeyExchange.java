/*
 * Holds a symmetric key in one BigBuffer whose storage mode is fixed by the key type at
 * construction. Key bytes come in through update (curveId / 8 bytes), writeBytes (a length the
 * caller chooses) or setKeyPair, and go out through readByte or as a KeyParameter from getKeyPair.
 * createParameters picks a DES, triple-DES or AES engine from the type and key size. Both
 * createParameters and getKeyPair first require the buffer to be initialized.
 */
package app.crypto.card;

import java.security.SecureRandom;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class EcKeyExchange extends EcKeyExchangeBase implements KeyParametersHolder {

    public BigBuffer core;

    public EcKeyExchange(byte curveType, short keySize) {
        // curveId holds the key length in bits, for example 128. Both update and createParameters
        // read it.
        this.curveId = keySize;
        this.curveType = curveType;
        // the buffer's storage mode follows the key type; unknown types leave it unset
        switch (curveType) {
            case 1:
            case 13:
                core = new BigBuffer((byte) 1);
                break;
            case 2:
            case 14:
                core = new BigBuffer((byte) 2);
                break;
            case 3:
            case 15:
                core = new BigBuffer((byte) 0);
                break;
        }
    }

    @Override
    public void update(byte[] buffer, short offset) throws ApduException,
            NullPointerException, ArrayIndexOutOfBoundsException {
        // Reads exactly curveId / 8 bytes, e.g. 128 bits reads 16 bytes; offset plus that length
        // must fit the buffer.
        core.update(buffer, offset, (short) (curveId / Byte.SIZE));
    }

    public BlockCipher createParameters() throws ApduException {
        if (!core.isInitialized()) {
            ApduException.fail((short) 2);
        }
        BlockCipher parameters = null;
        // Types 1 to 3 give single DES for 64 bits and triple DES for 128 or 192 bits, and null
        // for any other size. Types 13 to 15 give AES whatever the size, and any other type
        // returns null. The engine comes back without a key, so the caller still has to initialise
        // it before use.
        switch (curveType) {
            case 1:
            case 2:
            case 3:
                if (curveId == 64) parameters = new DESEngine();
                if (curveId == 128 || curveId == 192) parameters = new DESedeEngine();
                break;
            case 13:
            case 14:
            case 15:
                parameters =  new AESEngine();
                break;
        }
        return parameters;
    }

    /**
     * Returns the short result of copyTo narrowed to a byte.
     */
    @Override
    public byte readByte(byte[] buffer, short offset) {
        return (byte) core.copyTo(buffer, offset);
    }

    public void writeBytes(byte[] buffer, short offset, short length) throws ApduException,
            NullPointerException, ArrayIndexOutOfBoundsException {
        // Unlike update, the caller chooses the length instead of curveId / 8.
        core.update(buffer, offset, length);
    }

    @Override
    public CipherParameters getKeyPair() throws ApduException {
        if (!core.isInitialized()) {
            ApduException.fail((short) 2);
        }
        return new KeyParameter(core.toBytes((byte) 1));
    }

    @Override
    public KeyGenerationParameters generateKeyPair(SecureRandom random) {
        return null;
    }

    @Override
    public boolean isCurveReady() {
        return core.isInitialized();
    }

    /**
     * Only the buffer is cleared; curveType and curveId are kept, so the object can be refilled
     * with a key of the same type and size.
     */
    @Override
    public void resetState() {
        core.clear();
    }

    @Override
    public void setKeyPair(CipherParameters value) {
        // Throws ClassCastException unless value is a KeyParameter.
        core.setBytes(((KeyParameter) value).getKey());
    }

}
