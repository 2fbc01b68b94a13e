package app.res;

/** String ids by the names the screens use. */
public final class Strings {
    public static int error_api_request_failed = co.qualerex.R.string.error_api_request_failed;
}
