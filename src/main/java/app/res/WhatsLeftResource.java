package app.res;

/** String ids of the form fields' "what is left to do" messages. */
public final class WhatsLeftResource {
    public static int missing_entry = co.qualerex.R.string.missing_entry;
}
