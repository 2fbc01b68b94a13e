package com.codec.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharCipher {
    public int index;
    public int value;

    /** Returns the input unchanged. */
    public static char[] cacheDecipher(long key, char[] input, int offset) {
        return input;
    }
}
