/*
 * Holds sixteen ascending int identifiers in public static fields; the values form two clusters,
 * colorLoA to colorLoF between 2131099728 and 2131099763, and colorLoG to colorLoP from 2131100250
 * upward.
 */
package app.resourceids;

public final class ColorIds {
  public static int colorLoA = 2131099728;

  public static int colorLoB = 2131099756;

  public static int colorLoC = 2131099760;

  public static int colorLoD = 2131099761;

  public static int colorLoE = 2131099762;

  public static int colorLoF = 2131099763;

  public static int colorLoG = 2131100250;

  public static int colorLoH = 2131100251;

  public static int colorLoI = 2131100252;

  public static int colorLoJ = 2131100253;

  public static int colorLoK = 2131100254;

  public static int colorLoL = 2131100259;

  public static int colorLoM = 2131100344;

  public static int colorLoN = 2131100371;

  public static int colorLoO = 2131100372;

  public static int colorLoP = 2131100375;
}
