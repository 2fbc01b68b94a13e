/*
 * Holds one public, mutable static integer identifier for the main layout.
 */
package app.resources;

public final class ScreenLayouts {
  public static int layoutMain = 2131558449;
}
