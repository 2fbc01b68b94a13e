/*
 * Holds one public, mutable static integer identifier for a placeholder icon.
 */
package app.resources;

public final class PlaceholderIcons {
  public static int iconPlaceholder = 2131230853;
}
