package com.selbevia.origo.api;

/** Told of endpoint changes (the codes in {@link OrigoMobileKeys}). */
public interface OrigoMobileKeysListener {
    void onEvent(int event);
}
