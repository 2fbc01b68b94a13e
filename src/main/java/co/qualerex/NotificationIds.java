/*
 * Republishes R.id values: first three whose resource names end in notification, then camel-case
 * view ids in alphabetical order from appBar on.
 */
package co.qualerex;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class NotificationIds {
    public static int pass_notification = R.id.pass_notification;
    public static int nearby_notification = R.id.nearby_notification;
    /**
     * The field name differs from its resource name, exit_site_notification, so search by the
     * resource name when tracing it.
     */
    public static int EXIT_SITE = R.id.exit_site_notification;
    public static int appBar = R.id.appBar;
    public static int avatarImage = R.id.avatarImage;
    public static int buttonRow = R.id.buttonRow;
    public static int contentLayout = R.id.contentLayout;
    public static int enabledSwitch = R.id.enabledSwitch;
    /**
     * A view id; LayoutIds.fragmentHost is the layout with the same short name.
     */
    public static int fragmentHost = R.id.fragmentHost;
    public static int iconImage = R.id.iconImage;
    public static int notifySwitch = R.id.notifySwitch;
    public static int panel = R.id.panel;
    public static int progressBar = R.id.progressBar;
    public static int progressText = R.id.progressText;
    public static int separator = R.id.separator;
    public static int soundSwitch = R.id.soundSwitch;
    /**
     * Same value as DestinationIds.spacer.
     */
    public static int spacer = R.id.spacer;
    public static int statusText = R.id.statusText;
    public static int summaryText = R.id.summaryText;
    public static int titleText = R.id.titleText;
    public static int toggleSwitch = R.id.toggleSwitch;
    /**
     * Same value as DestinationIds.toolbar and MenuIds.toolbar.
     */
    public static int toolbar = R.id.toolbar;
    public static int versionText = R.id.versionText;
    public static int vibrateSwitch = R.id.vibrateSwitch;
    public static int webView = R.id.webView;
}
