package com.decoder.cipher;

/** Helper of the string-hiding scheme: members needed to compile only. */
public final class CharState {
    public int position;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char firstChar;
    public char secondChar;
}
