// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

import java.util.Collections;
import java.util.Map;

public final class MobileKey {
    private final String cardNumber;
    private final Map<Integer, byte[]> metadata;

    public MobileKey(String cardNumber, Map<Integer, byte[]> metadata) {
        this.cardNumber = cardNumber;
        this.metadata = metadata == null ? Collections.<Integer, byte[]>emptyMap() : metadata;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /** The metadata field with this tag, or null. */
    public byte[] getAdditionalMetadata(int tag) {
        return metadata.get(tag);
    }
}
