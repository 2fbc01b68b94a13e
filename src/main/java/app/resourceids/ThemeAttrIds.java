/*
 * Holds four consecutive int identifiers, 2130771997 through 2130772000, in public static fields.
 */
package app.resourceids;

public final class ThemeAttrIds {
  public static int themeAttrLoA = 2130771997;

  public static int themeAttrLoB = 2130771998;

  public static int themeAttrLoC = 2130771999;

  public static int themeAttrLoD = 2130772000;
}
