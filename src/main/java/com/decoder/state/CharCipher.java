package com.decoder.state;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharCipher {
    public int index;
    public int offset;

    /** Returns the input unchanged. */
    public static char[] transform(long key, char[] input, int offset) {
        return input;
    }
}
