/*
 * Holds eight ascending int identifiers from 2130837528 to 2130837536; each step is one except
 * between drawableLoD and drawableLoE, where 2130837532 is skipped.
 */
package app.resourceids;

public final class DrawableIds {
  public static int drawableLoA = 2130837528;

  public static int drawableLoB = 2130837529;

  public static int drawableLoC = 2130837530;

  public static int drawableLoD = 2130837531;

  public static int drawableLoE = 2130837533;

  public static int drawableLoF = 2130837534;

  public static int drawableLoG = 2130837535;

  public static int drawableLoH = 2130837536;
}
