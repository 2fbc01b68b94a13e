package co.qualerex;

import co.qualerex.R;

/** Colour resources of the View screens. */
public final class Colors {
    public static int toolbarBackground = R.color.toolbar_background;
}
