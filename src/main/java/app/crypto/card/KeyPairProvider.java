package app.crypto.card;

import java.security.SecureRandom;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

public interface KeyPairProvider {
    /**
     * Key material passes in and out as CipherParameters values; generation draws on the caller's random
     * source.
     */
    CipherParameters getKeyPair();
    void setKeyPair(CipherParameters keyPair);
    KeyGenerationParameters generateKeyPair(SecureRandom random);
}
