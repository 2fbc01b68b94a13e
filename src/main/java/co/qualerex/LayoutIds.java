/*
 * Names ten layout resources, each under its resource name without the app_ prefix. They are
 * non-final static fields, so they are read at run time.
 */
package co.qualerex;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class LayoutIds {
    public static int app_bar_form = R.layout.app_app_bar_form;
    public static int barcode_visitor = R.layout.app_barcode_visitor;
    public static int card_item = R.layout.app_card_item;
    public static int dialog_progress = R.layout.app_dialog_progress;
    /**
     * The camel-case form of app_fragment_host. Unlike NotificationIds.fragmentHost, this is a
     * layout, not a view id.
     */
    public static int fragmentHost = R.layout.app_fragment_host;
    public static int image_viewer = R.layout.app_image_viewer;
    public static int loading = R.layout.app_loading;
    public static int radio_options = R.layout.app_radio_options;
    public static int refresh_list = R.layout.app_refresh_list;
    public static int settings = R.layout.app_settings;
}
