package com.decoder.cipher;

/** Helper of the string-hiding scheme: members needed to compile only. */
public final class DecodeStateB {
    public int index;
    public char value;
}
