/*
 * Holds a public point Q, uncompressed, in its own buffer beside the inherited curve parameters.
 * getKeyPair rebuilds the domain parameters with buildEcKey and decodes Q against that curve. Q is
 * set either from an ECPublicKeyParameters or by a raw updatePoint.
 */
package app.crypto.card;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.CipherParameters;

public class EcdhExchange extends EcKeyExchange2 implements KeyExchangeAgreement {

    public BigBuffer buffer = new BigBuffer();

    public EcdhExchange(ECPublicKeyParameters keyPair) {
        super(keyPair);
        setKeyPair(keyPair);
    }

    public EcdhExchange(byte cipherAlgorithm, short keySize) {
        // cipherAlgorithm is passed on as the curve type code, so it must be one of 9 to 12 to
        // match the size, or lookupCurve fails with code 1.
        super(cipherAlgorithm, keySize);
    }

    @Override
    public void updatePoint(byte[] con, short coff, short clen) throws ApduException {
        buffer.update(con, coff, clen);
    }

    @Override
    public short writeAgreementKey(byte[] con, short outLen) throws ApduException {
        return buffer.copyTo(con, outLen);
    }

    @Override
    public boolean isCurveReady() {
        // isReady covers only the curve parameters, so the point buffer is checked as well.
        return super.isReady() && buffer.isInitialized();
    }

    /**
     * Any keyPair that is not an ECPublicKeyParameters throws ClassCastException here.
     */
    @Override
    public void setKeyPair(CipherParameters keyPair) {
        buffer.setBytes(((ECPublicKeyParameters) keyPair).getQ().getEncoded(false));
    }

    @Override
    public CipherParameters getKeyPair() {
        if (!isCurveReady()) {
            ApduException.fail((short) 2);
        }
        ECDomainParameters ecParams = buildEcKey();
        // Q must lie on the rebuilt curve, or decodePoint throws.
        return new ECPublicKeyParameters(ecParams.getCurve().decodePoint(buffer.toBytes((byte) 1)), ecParams);
    }

    @Override
    public void resetState() {
        super.resetState();
        buffer.clear();
    }
}
