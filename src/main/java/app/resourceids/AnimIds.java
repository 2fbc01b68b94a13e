/*
 * Holds eleven int identifiers in public static fields, ascending in declaration order from
 * 2131230937 to 2131231276, with uneven gaps such as 289 between the first two.
 */
package app.resourceids;

public final class AnimIds {
  public static int animLoA = 2131230937;

  public static int animLoB = 2131231226;

  public static int animLoC = 2131231228;

  public static int animLoD = 2131231236;

  public static int animLoE = 2131231237;

  public static int animLoF = 2131231238;

  public static int animLoG = 2131231247;

  public static int animLoH = 2131231248;

  public static int animLoI = 2131231250;

  public static int animLoJ = 2131231256;

  public static int animLoK = 2131231276;
}
