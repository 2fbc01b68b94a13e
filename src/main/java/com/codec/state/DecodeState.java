package com.codec.state;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class DecodeState {
    public int index;
    public int key;
}
