package com.text.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharCipher {
    public int index;
    public int position;
    public int offset;

    /** Returns the input unchanged. */
    public static char[] decode(long key, char[] input, int offset) {
        return input;
    }

    /** Returns the input unchanged. */
    public static char[] transform(long key, char[] input, int offset) {
        return input;
    }
}
