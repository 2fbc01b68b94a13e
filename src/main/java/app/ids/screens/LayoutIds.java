/*
 * Copies eight layout resource ids from R into static int fields, assigned when the class is
 * initialized. The fields are not final, so an assignment elsewhere would change what later
 * readers get.
 */
package app.ids.screens;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class LayoutIds {
    public static int detailRow = R.layout.app_detail_row;
    public static int flow = R.layout.app_flow;
    public static int imageText = R.layout.app_image_text;
    public static int progressRow = R.layout.app_progress_row;
    public static int snackbar = R.layout.app_snackbar;
    public static int summaryRow = R.layout.app_summary_row;
    public static int titledImageRow = R.layout.app_titled_image_row;
    public static int toolbarScreen = R.layout.app_toolbar_screen;
}
