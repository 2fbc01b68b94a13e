package com.runtime.decoder;

/** Helper of the string-hiding scheme: members needed to compile only. */
public final class Decoder {
    public int index;
}
