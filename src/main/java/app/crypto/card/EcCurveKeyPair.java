/*
 * Keeps five BigBuffer values and exchanges them with Bouncy Castle as RSA CRT private key
 * parameters. setKeyPair stores P, Q, DP, DQ and QInv into subFieldSize, order, coefficientA,
 * coefficientB and cofactor, and getKeyPair builds an RSAPrivateCrtKeyParameters from them. Each
 * buffer can also be filled from a byte range through its update method and copied back out
 * through its read method. getKeyPair requires all five to be initialized, and resetState clears
 * them along with the base cipher state.
 */
package app.crypto.card;

import java.math.BigInteger;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public class EcCurveKeyPair extends RsaCipher implements CardCipher {

    public EcCurveKeyPair(short keyLength) {
        super(true, keyLength);
        this.curveType = 6;
    }

    public BigBuffer subFieldSize;
    public BigBuffer order;
    public BigBuffer coefficientA;
    public BigBuffer coefficientB;
    public BigBuffer cofactor;

    {
        subFieldSize = new BigBuffer();
        order = new BigBuffer();
        coefficientA = new BigBuffer();
        coefficientB = new BigBuffer();
        cofactor = new BigBuffer();
    }

    /**
     * Builds the base cipher from the modulus and exponent of the given key, with true as the
     * private-key flag, and then copies its five CRT components into the buffers.
     */
    public EcCurveKeyPair(RSAPrivateCrtKeyParameters value) {
        super(new RSAKeyParameters(true, value.getModulus(), value.getExponent()));
        this.curveType = 6;
        setKeyPair(value);
    }

    @Override
    public short readSubFieldSize(byte[] buffer, short offset) {
        return subFieldSize.copyTo(buffer, offset);
    }

    @Override
    public short readOrderSize(byte[] buffer, short offset) {
        return order.copyTo(buffer, offset);
    }

    @Override
    public short readCoefficientA(byte[] buffer, short offset) {
        return coefficientA.copyTo(buffer, offset);
    }

    @Override
    public short readCoefficientB(byte[] buffer, short offset) {
        return coefficientB.copyTo(buffer, offset);
    }

    @Override
    public short readCofactor(byte[] buffer, short offset) {
        return cofactor.copyTo(buffer, offset);
    }

    @Override
    public void updateSubFieldSize(byte[] buffer, short offset, short length) throws ApduException {
        subFieldSize.update(buffer, offset, length);
    }

    @Override
    public void updateOrderSize(byte[] buffer, short offset, short length) throws ApduException {
        order.update(buffer, offset, length);
    }

    @Override
    public void updateCoefficientA(byte[] buffer, short offset, short length) throws ApduException {
        coefficientA.update(buffer, offset, length);
    }

    @Override
    public void updateCoefficientB(byte[] buffer, short offset, short length) throws ApduException {
        coefficientB.update(buffer, offset, length);
    }

    @Override
    public void updateCofactor(byte[] buffer, short offset, short length) throws ApduException {
        cofactor.update(buffer, offset, length);
    }

    @Override
    public CipherParameters getKeyPair() {
        // Reports code 2 unless every one of the five buffers is initialized.
        if (!isCurveReady()) {
            ApduException.fail((short) 2);
        }
        // the leading value is the product of the first two components
        BigInteger order = this.subFieldSize.toBigInteger().multiply(this.order.toBigInteger());
        // The public and private exponents are passed as null, so the result carries only the
        // modulus and the five stored values. For example, P = 11 and Q = 13 give a modulus of
        // 143.
        return new RSAPrivateCrtKeyParameters(order, null, null, subFieldSize.toBigInteger(), this.order.toBigInteger(),
                coefficientA.toBigInteger(), coefficientB.toBigInteger(), cofactor.toBigInteger());
    }

    @Override
    public boolean isCurveReady() {
        return subFieldSize.isInitialized() &&
                order.isInitialized() &&
                coefficientA.isInitialized() &&
                coefficientB.isInitialized() &&
                cofactor.isInitialized();
    }

    @Override
    public void resetState() {
        super.resetState();
        subFieldSize.clear();
        order.clear();
        coefficientA.clear();
        coefficientB.clear();
        cofactor.clear();
    }

    @Override
    public void setKeyPair(CipherParameters value) {
        // Throws ClassCastException unless value is an RSAPrivateCrtKeyParameters. Only the five
        // CRT components are kept; the modulus and exponents are not stored.
        RSAPrivateCrtKeyParameters curveParameters = (RSAPrivateCrtKeyParameters) value;
        subFieldSize.setBigValue(curveParameters.getP());
        order.setBigValue(curveParameters.getQ());
        coefficientA.setBigValue(curveParameters.getDP());
        coefficientB.setBigValue(curveParameters.getDQ());
        cofactor.setBigValue(curveParameters.getQInv());
    }
}
