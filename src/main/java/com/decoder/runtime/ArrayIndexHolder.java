package com.decoder.runtime;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class ArrayIndexHolder {
    public int index;
    public int shift;
    public char current;
}
