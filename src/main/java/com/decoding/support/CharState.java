package com.decoding.support;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharState {
    public int position;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public int left;
    public int right;
    public char firstChar;
    public char secondChar;
}
