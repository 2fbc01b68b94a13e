package com.codec.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class DecodeState2 {
    public int index;
    public char value;
}
