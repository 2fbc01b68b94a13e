package app.crypto.card;

import df.f_2;
import df.h_2;
import org.bouncycastle.crypto.CipherParameters;

public class EcPointExchange extends EcPointExchangeBase implements PointExchange {

    public BigBuffer pointBuffer = new BigBuffer();

    /**
     * setKeyPair has to run after super, since pointBuffer is assigned only once the superclass
     * constructor returns.
     */
    public EcPointExchange(h_2 keyAgreement) {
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
        // super.getKeyPair must return an f_2, or this cast throws ClassCastException.
        f_2 agreementKey =
                (f_2) super.getKeyPair();
        return new h_2(pointBuffer.toBigInteger(), agreementKey.b());
    }

    /**
     * setBigValue stores c() as 32 unsigned bytes and throws when the value needs more.
     */
    @Override
    public void setKeyPair(CipherParameters agreementKey) {
        pointBuffer.setBigValue(((h_2) agreementKey).c());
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
        pointBuffer.clear();
    }
}
