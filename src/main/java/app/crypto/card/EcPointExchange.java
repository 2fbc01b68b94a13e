/*
 * Holds a private scalar in pointBuffer and combines it with the domain parameters taken from the
 * inherited key pair to produce an ECPrivateKeyParameters. The scalar is set either from an
 * existing private key or by a raw update. getKeyPair fails with code 2 until both the inherited
 * state and the scalar are ready.
 */
package app.crypto.card;

import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.CipherParameters;

public class EcPointExchange extends EcPointExchangeBase implements PointExchange {

    public BigBuffer pointBuffer = new BigBuffer();

    public EcPointExchange(ECPrivateKeyParameters keyAgreement) {
        super(keyAgreement);
        setKeyPair(keyAgreement);
    }

    public EcPointExchange(short keySize) {
        // key type code 8
        super((byte) 8, keySize);
    }

    @Override
    public CipherParameters getKeyPair() {
        if (!isCurveReady()) {
            ApduException.fail((short) 2);
        }
        // super.getKeyPair must return an ECKeyParameters, or this cast throws ClassCastException.
        ECKeyParameters agreementKey =
                (ECKeyParameters) super.getKeyPair();
        // The scalar is read back as an unsigned number, so the 32-byte padding from setKeyPair
        // does not change its value.
        return new ECPrivateKeyParameters(pointBuffer.toBigInteger(), agreementKey.getParameters());
    }

    /**
     * setBigValue stores getD() as 32 unsigned bytes and throws when the value needs more.
     */
    @Override
    public void setKeyPair(CipherParameters agreementKey) {
        pointBuffer.setBigValue(((ECPrivateKeyParameters) agreementKey).getD());
    }

    @Override
    public void updateBuffer(byte[] con, short coff, short clen) throws ApduException {
        pointBuffer.update(con, coff, clen);
    }

    @Override
    public boolean isCurveReady() {
        return super.isCurveReady() && pointBuffer.isInitialized();
    }

    @Override
    public short writePoint(byte[] con, short outLen) {
        return pointBuffer.copyTo(con, outLen);
    }

    @Override
    public void resetState() {
        super.resetState();
        // The inherited state is reset first, and then the stored scalar is zeroed.
        pointBuffer.clear();
    }
}
