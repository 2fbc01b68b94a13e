package com.strings.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class KeyStreamCursor {
    public int index;
    public int offset;

    /** Returns the input unchanged. */
    public static char[] prepare(long key, char[] input, int offset) {
        return input;
    }
}
