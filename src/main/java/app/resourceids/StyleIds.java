/*
 * Publishes 43 distinct int identifiers as public static fields that are not final, so their
 * values are fetched at run time and cannot be used as switch case labels.
 */
package app.resourceids;

public final class StyleIds {
  public static int styleHiA = 2132083912;

  public static int styleHiB = 2132083917;

  public static int styleHiC = 2132083918;

  public static int styleHiD = 2132083919;

  public static int styleHiE = 2132083921;

  public static int styleHiF = 2132083924;

  public static int styleHiG = 2132083925;

  public static int styleHiH = 2132083926;

  public static int styleHiI = 2132083949;

  public static int styleHiJ = 2132083950;

  public static int styleHiK = 2132083960;

  public static int styleHiL = 2132083961;

  public static int styleHiM = 2132083962;

  public static int styleHiN = 2132083982;

  public static int styleHiO = 2132083984;

  public static int styleHiP = 2132083992;

  public static int styleHiQ = 2132083996;

  public static int styleLoA = 2132082990;

  public static int styleLoB = 2132083043;

  public static int styleLoC = 2132083266;

  public static int styleLoD = 2132083320;

  public static int styleLoE = 2132083330;

  public static int styleLoF = 2132083364;

  public static int styleLoG = 2132083431;

  public static int styleLoH = 2132083648;

  public static int styleLoI = 2132083714;

  public static int styleLoJ = 2132083715;

  public static int styleLoK = 2132083716;

  public static int styleLoL = 2132083717;

  public static int styleLoM = 2132083718;

  public static int styleLoN = 2132083719;

  public static int styleLoO = 2132083720;

  public static int styleLoP = 2132083722;

  public static int styleLoQ = 2132083723;

  public static int styleLoR = 2132083724;

  public static int styleLoS = 2132083739;

  public static int styleLoT = 2132083783;

  public static int styleLoU = 2132083884;

  public static int styleLoV = 2132083885;

  public static int styleLoW = 2132083893;

  public static int styleLoX = 2132083905;

  /**
   * styleLoY, 2132083911, is one below styleHiA at 2132083912, so the Lo values end just below
   * where the Hi values, ascending from styleHiA to styleHiQ, begin.
   */
  public static int styleLoY = 2132083911;

  /**
   * styleLoZ is the one field out of letter order: at 2132083907 it falls between styleLoX at
   * 2132083905 and styleLoY, so Lo values do not rise with the letter all the way through.
   */
  public static int styleLoZ = 2132083907;
}
