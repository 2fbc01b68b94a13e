/*
 * Groups integer identifiers for screen views such as the spinner, empty state, tabs, search field
 * and buttons. Each field is public, static and reassignable.
 */
package app.resources;

public final class ViewIds {
  public static int viewProgressSpinner = 2131361896;

  public static int viewEmptyState = 2131361957;

  public static int viewRetryButton = 2131361970;

  public static int viewTabStrip = 2131362036;

  public static int viewTabContent = 2131362220;

  public static int viewSearchField = 2131362221;

  public static int viewHeaderLabel = 2131362451;

  public static int viewFooterLabel = 2131362728;

  public static int viewCloseButton = 2131362779;

  public static int viewNavDrawer = 2131363048;

  public static int viewSubmitButton = 2131363060;
}
