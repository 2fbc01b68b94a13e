/*
 * Unchecked exception carrying a short status code; fail throws it so a caller at any depth can
 * abort, and the code is read back with getReason.
 */
package app.crypto.card;

/** Card-style failure carrying a short status code. */
public class ApduException extends RuntimeException {
    private final short reason;

    public ApduException(short reason) {
        super("status " + reason);
        this.reason = reason;
    }

    public short getReason() {
        return reason;
    }

    public static void fail(short reason) {
        throw new ApduException(reason);
    }
}
