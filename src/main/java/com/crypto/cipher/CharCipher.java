package com.crypto.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharCipher {
    public int position;
    public int offset;

    /** Returns the input unchanged. */
    public static char[] decipher(long key, char[] input, int offset) {
        return input;
    }
}
