/*
 * Wraps a Bouncy Castle Digest behind DigestBase, picking the algorithm once from a one-byte id in
 * the constructor. Data goes in through update, and doFinal takes one last range and writes the
 * hash. The reset, size and id methods either delegate to the wrapped digest or return the stored
 * id.
 */
package app.crypto.card;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.Digest;

public class DigestAdapter extends DigestBase {

    private Digest digest;
    private byte algorithmId;

    public DigestAdapter(byte algorithmId) {
        this.algorithmId = algorithmId;
        // Ids 1 to 4 select SHA-1, MD5, RIPEMD-160 and SHA-256. Any other id leaves digest
        // unassigned and reports failure code 3.
        switch (algorithmId) {
            case 1:
                this.digest = new SHA1Digest();
                break;
            case 2:
                this.digest = new MD5Digest();
                break;
            case 3:
                this.digest = new RIPEMD160Digest();
                break;
            case 4:
                this.digest = new SHA256Digest();
                break;
            default:
                ApduException.fail((short) 3);
        }
    }

    @Override
    public void reset() {
        this.digest.reset();
    }

    @Override
    public void update(byte[] buffer, short offset, short length) {
        this.digest.update(buffer, offset, length);
    }

    @Override
    public byte getAlgorithmId() {
        return algorithmId;
    }

    @Override
    public byte getDigestSize() {
        return (byte) digest.getDigestSize();
    }
    @Override
    public short doFinal(byte[] buffer, short offset, short length, byte[] result, short resultOffset) {
        // Bouncy Castle's doFinal leaves the digest reset, so the adapter can take new data
        // without a reset call. The return value is the number of bytes written, for example 32
        // for SHA-256.
        digest.update(buffer, offset, length);
        return (short) digest.doFinal(result, resultOffset);
    }
}
