package app.crypto.card;

import digests.Md5Digest;
import digests.Ripemd160Digest;
import digests.Sha1Digest;
import digests.Sha256Digest;
import org.bouncycastle.crypto.m_2;

/**
 * Picks the digest by algorithmId at construction; the id is kept for getAlgorithmId.
 */
public class DigestAdapter extends DigestBase {

    private m_2 digest;
    private byte algorithmId;

    public DigestAdapter(byte algorithmId) {
        this.algorithmId = algorithmId;
        // Ids 1 to 4 are accepted; any other id throws status 3 and leaves digest unset.
        switch (algorithmId) {
            case 1:
                this.digest = new Sha1Digest();
                break;
            case 2:
                this.digest = new Md5Digest();
                break;
            case 3:
                this.digest = new Ripemd160Digest();
                break;
            case 4:
                this.digest = new Sha256Digest();
                break;
            default:
                ApduException.throwStatus((short) 3);
        }
    }

    @Override
    public void reset() {
        this.digest.reset();
    }

    @Override
    public void update(byte[] buffer, short offset, short length) {
        // doFinal feeds its last chunk through this same call.
        this.digest.b(buffer, offset, length);
    }

    @Override
    public byte getAlgorithmId() {
        return algorithmId;
    }

    @Override
    public byte getDigestSize() {
        // The value is narrowed to a byte.
        return (byte) digest.f();
    }
    @Override
    public short doFinal(byte[] buffer, short offset, short length, byte[] result, short resultOffset) {
        digest.b(buffer, offset, length);
        return (short) digest.a(result, resultOffset);
    }
}
