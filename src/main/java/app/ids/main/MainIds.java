/*
 * Static @IdRes ids for icon, label, title and progress views; the icon and label values match
 * ListIds.
 */
package app.ids.main;

import androidx.annotation.IdRes;

public final class MainIds {

    @IdRes
    public static int iconId = 2131362011;

    @IdRes
    public static int labelId = 2131362016;

    @IdRes
    public static int titleId = 2131362598;

    @IdRes
    public static int progressId = 2131362824;
}
