package com.selbevia.origo.api;

/** A session scanning for readers. */
public interface h_2 {
    /** Starts scanning. */
    void h();

    /** Stops scanning. */
    void j();
}
