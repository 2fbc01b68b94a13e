/*
 * Wraps one vendor mobile key. The card number is read from the wrapped key on each call.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKey;

public final class OrigoMobileKey {
    private final MobileKey mobileKey;

    public OrigoMobileKey(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
    }

    public String getCardNumber() {
        return mobileKey.getCardNumber();
    }

    /** The key's metadata fields, parsed. */
    public MobileKeyMetadata getMetadata() {
        // Nothing is cached: each call builds a fresh metadata object from the wrapped key.
        return new MobileKeyMetadata(mobileKey);
    }
}
