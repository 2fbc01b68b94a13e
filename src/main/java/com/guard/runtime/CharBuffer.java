package com.guard.runtime;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class CharBuffer {
    public int position;
    public int limit;
}
