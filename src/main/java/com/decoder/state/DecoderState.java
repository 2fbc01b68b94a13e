package com.decoder.state;

/** Helper of the string-hiding scheme: members needed to compile only. */
public final class DecoderState {
    public int index;
    public int count;
    public char current;
    public char previous;
}
