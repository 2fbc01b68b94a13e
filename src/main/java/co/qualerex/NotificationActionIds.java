package co.qualerex;

import co.qualerex.R;

/** Icons of the actions on the site notifications. */
public final class NotificationActionIds {
    public static int check_in = R.drawable.ic_done;
    public static int notifications_off = R.drawable.ic_clear;
    public static int CHECK_OUT = R.drawable.ic_done;
}
