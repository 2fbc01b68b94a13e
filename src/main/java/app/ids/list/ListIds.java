/*
 * Static, non-final @IdRes view ids for an icon and a label.
 */
package app.ids.list;

import androidx.annotation.IdRes;

public final class ListIds {

    @IdRes
    public static int iconId = 2131362011;

    @IdRes
    public static int labelId = 2131362016;
}
