package com.decoder.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    /** Returns the input unchanged. */
    public static int scramble(int value) {
        return value;
    }

    /** Leaves the keys as they are. */
    public static void reverseSubkeys(int[] keys) {
    }
}
