package co.qualerex;

import co.qualerex.R;

/** View ids of the View screens' toolbars and fragment containers. */
public final class MenuIds {
    public static int toolbar = R.id.toolbar;
    public static int fragmentContainer = R.id.fragmentContainer;
}
