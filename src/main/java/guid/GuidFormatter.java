package guid;

import java.util.Locale;

/** Writes a GUID in one form: lower case, no dashes. */
public final class GuidFormatter {
    private GuidFormatter() {
    }

    public static String format(String guid) {
        return guid == null ? null : guid.replace("-", "").toLowerCase(Locale.ROOT);
    }
}
