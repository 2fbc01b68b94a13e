package com.strings.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class PairCursor {
    public int index;
    public int offset;
}
