package com.decoder.runtime;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class StepDecodeState {
    public int index;
    public int position;
    public int shift;
    public int step;
    public char current;
    public char previous;
}
