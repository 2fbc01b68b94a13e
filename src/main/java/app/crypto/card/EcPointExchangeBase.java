package app.crypto.card;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;

/** EC key whose readiness is the curve domain alone; subclasses add the key value. */
public abstract class EcPointExchangeBase extends EcKeyExchange2 {

    public EcPointExchangeBase(ECKeyParameters keyPair) {
        super(keyPair);
    }

    public EcPointExchangeBase(byte keyType, short keyBits) {
        super(keyType, keyBits);
    }

    @Override
    public boolean isCurveReady() {
        return isReady();
    }

    /** The domain parameters wrapped as private key parameters. */
    @Override
    public CipherParameters getKeyPair() {
        return new ECKeyParameters(true, buildEcKey()) { };
    }
}
