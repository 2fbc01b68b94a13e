package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKeysException;

/** A failed SDK operation; wraps the vendor library's exception where there is one. */
public class OrigoMobileKeysException extends Exception {
    public OrigoMobileKeysException(String message) {
        super(message);
    }

    public OrigoMobileKeysException(MobileKeysException cause) {
        super(cause.getMessage(), cause);
    }
}
