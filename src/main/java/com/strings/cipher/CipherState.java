package com.strings.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CipherState {
    public int index;
    public int position;
    public char current;
    public char previous;
}
