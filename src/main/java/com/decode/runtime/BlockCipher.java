package com.decode.runtime;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    /** Returns the input unchanged. */
    public static int feistel(int word) {
        return word;
    }

    public static void reverseKeys(int[] keys) {
    }
}
