package app.crypto.card;

/** A key object: its type code, size, whether it is fully set, and clearing it. */
public interface CipherEngine {
    byte getCurveType();
    short getCurveId();
    boolean isCurveReady();
    void resetState();
}
