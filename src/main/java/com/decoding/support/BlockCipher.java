package com.decoding.support;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;
    public int position;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char firstChar;
    public char secondChar;

    /** Returns the input unchanged. */
    public static int mixWord(int word) {
        return word;
    }

    public static void reorderKeys(int[] keys) {
    }
}
