package com.codec.state;

/** Helper of the string-hiding scheme: members needed to compile only. */
public final class ArrayIndexHolder {
    public int position;
    public int shift;
    public char sourceChar;
}
