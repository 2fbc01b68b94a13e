/*
 * Holds two public, mutable static integer identifiers for layouts.
 */
package app.ids;

public final class LayoutIds {
  public static int mainLayout = 2131558623;

  public static int footerLayout = 2131558690;
}
