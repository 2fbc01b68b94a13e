package com.cipher.core;

/** Helper of the string-hiding scheme: members needed to compile only; it decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    /** Returns the input unchanged. */
    public static int roundFunction(int value) {
        return value;
    }

    /** Leaves the keys as they are. */
    public static void reverseKeys(int[] keys) {
    }
}
