/*
 * Groups integer identifiers for nine theme colours. The fields are public, static and not final,
 * so any class may reassign them.
 */
package app.resources;

public final class ThemeColors {
  public static int colorSurface = 2131099781;
  public static int colorOnSurface = 2131099782;
  public static int colorOutline = 2131099783;
  public static int colorAccent = 2131099784;
  public static int colorError = 2131099785;
  public static int colorSuccess = 2131099786;
  public static int colorWarning = 2131099787;
  public static int colorDivider = 2131099788;
  public static int colorHighlight = 2131099789;
}
