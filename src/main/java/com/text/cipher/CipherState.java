package com.text.cipher;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CipherState {
    public int offset;
    public int count;
    public char current;
    public char previous;
}
