package com.selbevia.origo.api;

public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {
    /** The operation reached a step. */
    void a(g_2 event);
}
