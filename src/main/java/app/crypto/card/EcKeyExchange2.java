/*
 * Holds the domain parameters of an elliptic curve: coefficients a and b, the encoded base point,
 * the order, the cofactor, and either the prime of an Fp curve or the reduction terms of an F2m
 * curve. loadKey fills these from BouncyCastle parameters. The update and export methods let a
 * caller fill or read them one at a time. buildEcKey puts them back together into
 * ECDomainParameters. generateKeyPair uses the stored values when isReady holds, and otherwise
 * falls back to a named SEC curve chosen by curveType and curveId.
 */
package app.crypto.card;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;

public abstract class EcKeyExchange2 extends EcKeyExchangeBase implements KeyExchange {
    public BigBuffer xBuffer = new BigBuffer(); // curve coefficient a
    public BigBuffer yBuffer = new BigBuffer(); // curve coefficient b
    public BigBuffer zBuffer = new BigBuffer(); // encoded base point
    public BigBuffer tBuffer = new BigBuffer(); // order of the base point
    public BigBuffer peerBuffer = new BigBuffer(); // field prime of an Fp curve

    public short secretScalar; // cofactor
    // reduction polynomial terms of an F2m curve
    public short curveA;
    public short curveB;
    public short curveC;
    public boolean keySet;

    /**
     * The type code comes from two flags. isPrivate() true gives 10 or 12, false gives 9 or 11, and
     * the lower code is used when the curve is an F2m curve.
     */
    public EcKeyExchange2(final ECKeyParameters keyPair) {
        final boolean isPrime = keyPair.isPrivate();
        final boolean isNamed = keyPair.getParameters().getCurve() instanceof ECCurve.F2m;
        byte keyType;
        if (isPrime) {
            keyType = isNamed ? (byte) 10 : (byte) 12;
        } else {
            keyType = isNamed ? (byte) 9 : (byte) 11;
        }
        this.curveType = keyType;
        // The field size becomes the curve id. It is 256 for a 256-bit prime field, and for an F2m
        // curve it is the degree m that buildEcKey later passes back to ECCurve.F2m.
        this.curveId = (short) keyPair.getParameters().getCurve().getFieldSize();
        loadKey(keyPair.getParameters());
    }

    public EcKeyExchange2(final byte keyType, final short keyBits) {
        this.curveId = keyBits;
        this.curveType = keyType;
        final ECDomainParameters ecParams = lookupCurve(keyType, keyBits);
        loadKey(ecParams);
    }

    public static ECDomainParameters lookupCurve(final byte keyType, final short keyBits) {
        final String curveName;
        // Prime sizes need type 11 or 12, binary sizes need type 9 or 10, and any other size fails
        // with code 1. For example, type 11 with 256 bits gives "secp256r1", while type 9 with 256
        // bits fails.
        if (keyBits == 112 || keyBits == 128 || keyBits == 160 || keyBits == 192 || keyBits == 256) {
            if (keyType != 12 & keyType != 11) {
                ApduException.fail((short) 1);
            }
            curveName = "secp" + keyBits + "r1";
        } else if (keyBits == 113 || keyBits == 131 || keyBits == 163 || keyBits == 193) {
            if (keyType != 10 & keyType != 9) {
                ApduException.fail((short) 1);
            }
            curveName = "sect" + keyBits + "r1";
        } else {
            ApduException.fail((short) 1);
            // This assignment keeps curveName definitely assigned for the compiler, which cannot
            // see whether fail returns.
            curveName = "";
        }
        final X9ECParameters x9Params = SECNamedCurves.getByName(curveName);
        return new ECDomainParameters(x9Params.getCurve(), x9Params.getG(), x9Params.getN(), x9Params.getH(), x9Params.getSeed());
    }

    public static KeyGenerationParameters newKeyGenerator(final byte cipherAlgorithm, final short keySize, final SecureRandom random) {
        // Algorithm 5 maps to prime-curve type 11 and every other value maps to binary type 9. So
        // keySize must be a prime size when the algorithm is 5 and a binary size otherwise, or
        // lookupCurve fails with code 1.
        byte keyType = (cipherAlgorithm == 5 ? (byte) 11 : (byte) 9);
        return new ECKeyGenerationParameters(EcKeyExchange2.lookupCurve(keyType, keySize), random);
    }

    public boolean isReady() {
        // A nonzero cofactor can stand in for the prime buffer here. buildEcKey still uses the
        // prime buffer only to choose between Fp and F2m.
        return xBuffer.isInitialized()
                && yBuffer.isInitialized()
                && zBuffer.isInitialized()
                && tBuffer.isInitialized()
                && keySet
                && (peerBuffer.isInitialized() || secretScalar != 0);
    }

    @Override
    public short getSecret() {
        if (!keySet) ApduException.fail((short) 2);
        return secretScalar;
    }

    /**
     * Fails with code 2 unless isReady. An initialized peerBuffer selects an Fp curve; otherwise
     * an F2m curve is built from curveId, curveA, curveB and curveC.
     */
    public ECDomainParameters buildEcKey() {
        if (!isReady()) ApduException.fail((short) 2);
        final ECCurve params;
        if (peerBuffer.isInitialized()) {
            params = new ECCurve.Fp(peerBuffer.toBigInteger(), xBuffer.toBigInteger(), yBuffer.toBigInteger());
        } else {
            // curveId is the field degree m and curveA, curveB, curveC are its reduction terms.
            // The order comes from tBuffer and the cofactor from secretScalar.
            params = new ECCurve.F2m(curveId, curveA, curveB, curveC, xBuffer.toBigInteger(), yBuffer.toBigInteger(), tBuffer.toBigInteger(), BigInteger.valueOf(secretScalar));
        }
        // zBuffer holds the base point as encoded by loadKey or updateX, and decodePoint turns it
        // back into a point on the curve just built.
        return new ECDomainParameters(params, params.decodePoint(zBuffer.toBytes((byte) 1)), tBuffer.toBigInteger(), BigInteger.valueOf(secretScalar));
    }

    public final void loadKey(final ECDomainParameters ecParams) {
        // Each scalar is stored as 32 bytes. A curve whose coefficients or order need more than
        // 256 bits makes setBigValue throw.
        xBuffer.setBigValue(ecParams.getCurve().getA().toBigInteger());
        yBuffer.setBigValue(ecParams.getCurve().getB().toBigInteger());
        // The base point is stored uncompressed, which takes 1 + 2 × field bytes, for example 65
        // bytes for a 256-bit field.
        zBuffer.setBytes(ecParams.getG().getEncoded(false));
        tBuffer.setBigValue(ecParams.getN());
        // shortValue keeps only the low 16 bits of getH(). This call also sets keySet.
        setSecret(ecParams.getH().shortValue());
        // Any curve that is not an Fp curve is cast to F2m, so a third kind throws
        // ClassCastException.
        if (ecParams.getCurve() instanceof ECCurve.Fp) {
            ECCurve.Fp f2 = (ECCurve.Fp) ecParams.getCurve();
            peerBuffer.setBigValue(f2.getQ());
        } else {
            ECCurve.F2m f2 = (ECCurve.F2m) ecParams.getCurve();
            // For a trinomial field, k2 and k3 are zero.
            setCurveParams((short) f2.getK1(), (short) f2.getK2(), (short) f2.getK3());
        }
    }

    @Override
    public void setCurveParams(short a, short b, short c) throws ApduException {
        curveA = a;
        curveB = b;
        curveC = c;
    }

    @Override
    public void setSecret(short value) {
        secretScalar = value;
        keySet = true;
    }
    @Override
    public void setCurve(short keyLen) throws ApduException {
        // Only the first reduction term is set. This describes a trinomial, and the other two
        // terms are reset to zero.
        setCurveParams(keyLen, (short) 0, (short) 0);
    }

    @Override
    public void updateZ(byte[] con, short coff, short clen) throws ApduException {
        // Each update and export method reaches the buffer named in its body and not the one its
        // name suggests. Pair an export with the update that writes the same buffer, for example
        // updateZ with exportZ for coefficient a.
        xBuffer.update(con, coff, clen);
    }

    @Override
    public void updateX(byte[] con, short coff, short clen) throws ApduException {
        zBuffer.update(con, coff, clen);
    }

    @Override
    public void updateY(byte[] con, short coff, short clen) throws ApduException {
        tBuffer.update(con, coff, clen);
    }

    @Override
    public void updatePeer(byte[] con, short coff, short clen) throws ApduException {
        yBuffer.update(con, coff, clen);
    }

    @Override
    public void updateLocal(byte[] con, short coff, short clen) throws ApduException {
        peerBuffer.update(con, coff, clen);
    }

    @Override
    public short exportX(byte[] con, short outLen) throws ApduException {
        return zBuffer.copyTo(con, outLen);
    }

    @Override
    public short exportY(byte[] con, short outLen) throws ApduException {
        return tBuffer.copyTo(con, outLen);
    }

    @Override
    public short exportZ(byte[] con, short outLen) throws ApduException {
        return xBuffer.copyTo(con, outLen);
    }

    @Override
    public short exportPeer(byte[] con, short outLen) throws ApduException {
        return yBuffer.copyTo(con, outLen);
    }

    @Override
    public short exportLocal(byte[] con, short outLen) throws ApduException {
        return peerBuffer.copyTo(con, outLen);
    }

    @Override
    public KeyGenerationParameters generateKeyPair(SecureRandom srcRand) {
        if (isReady()) {
            return new ECKeyGenerationParameters(buildEcKey(), srcRand);
        } else {
            // When the explicit parameters are incomplete, the named curve is looked up again from
            // curveType and curveId. Both survive resetState, so this path still works after a
            // reset.
            return new ECKeyGenerationParameters(lookupCurve(curveType, curveId), srcRand);
        }
    }

    @Override
    public void resetState() {
        // curveType and curveId are left untouched, so the object keeps its curve choice after the
        // reset.
        xBuffer.clear();
        yBuffer.clear();
        zBuffer.clear();
        tBuffer.clear();
        peerBuffer.clear();
        curveA = curveB = curveC = 0;
        secretScalar = 0;
        keySet = false;
    }

}
