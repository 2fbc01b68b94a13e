package com.decode.runtime;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class DecodeStateB {
    public int index;
    public int left;
    public int right;
}
