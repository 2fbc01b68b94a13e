/*
 * Holds one public, mutable static integer identifier for a logo.
 */
package app.ids;

public final class LogoIds {
  public static int logoIcon = 2131231185;
}
