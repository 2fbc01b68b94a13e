package app.crypto.card;

import java.security.SecureRandom;
import org.bouncycastle.crypto.g_2;
import org.bouncycastle.crypto.o_2;

public interface KeyPairProvider {
    /**
     * Key material passes in and out as g_2 values; generation draws on the caller's random
     * source.
     */
    g_2 getKeyPair();
    void setKeyPair(g_2 keyPair);
    o_2 generateKeyPair(SecureRandom random);
}
