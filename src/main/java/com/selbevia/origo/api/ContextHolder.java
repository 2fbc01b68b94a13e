package com.selbevia.origo.api;

/** What the device supports for opening doors. */
public interface ContextHolder {
    boolean isBleSupported();

    boolean isHceSupported();
}
