/*
 * Copies fifteen view resource ids from R into static int fields, assigned when the class is
 * initialized.
 */
package app.ids.screens;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class ViewIds {
    public static int actionId = R.id.actionId;
    public static int animationId = R.id.animationId;
    public static int appBarToolbarId = R.id.appBarToolbarId;
    public static int flowId = R.id.flowId;
    /**
     * Holds the same R.id.iconId value as ItemIds.iconId, so both classes name one view id.
     */
    public static int iconId = R.id.iconId;
    public static int imageId = R.id.imageId;
    public static int progressBarId = R.id.progressBarId;
    public static int rowIconId = R.id.rowIconId;
    public static int rowTextId = R.id.rowTextId;
    public static int subtitleId = R.id.subtitleId;
    public static int textId = R.id.textId;
    public static int titleId = R.id.titleId;
    public static int toolbarId = R.id.toolbarId;
    public static int toolbarTitleId = R.id.toolbarTitleId;
    public static int valueId = R.id.valueId;
}
