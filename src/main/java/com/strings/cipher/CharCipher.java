package com.strings.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharCipher {
    public int index;
    public int offset;

    /** Returns the input unchanged. */
    public static char[] decode(long key, char[] input, int offset) {
        return input;
    }
}
