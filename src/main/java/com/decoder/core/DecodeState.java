package com.decoder.core;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class DecodeState {
    public int position;
    public int length;
}
