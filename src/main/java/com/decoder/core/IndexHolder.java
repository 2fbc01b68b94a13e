package com.decoder.core;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class IndexHolder {
    public int value;
}
