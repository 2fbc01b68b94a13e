/*
 * Publishes 46 distinct int identifiers in public static fields that are not final, so readers get
 * the current value at run time and none of them can be a switch case label.
 */
package app.resourceids;

public final class StringIds {
  /**
   * stringHiA at 2132017919 is one above stringLoZ at 2132017918, so the Lo fields, then the Hi
   * fields, form one ascending sequence even though the Hi fields are declared first.
   */
  public static int stringHiA = 2132017919;

  public static int stringHiB = 2132017920;

  public static int stringHiC = 2132017923;

  public static int stringHiD = 2132017926;

  public static int stringHiE = 2132017927;

  public static int stringHiF = 2132017928;

  public static int stringHiG = 2132017929;

  public static int stringHiH = 2132017930;

  public static int stringHiI = 2132017931;

  public static int stringHiJ = 2132017932;

  public static int stringHiK = 2132017934;

  public static int stringHiL = 2132017935;

  public static int stringHiM = 2132017945;

  public static int stringHiN = 2132017946;

  public static int stringHiO = 2132017947;

  public static int stringHiP = 2132017948;

  public static int stringHiQ = 2132017949;

  public static int stringHiR = 2132017950;

  public static int stringHiS = 2132017951;

  /**
   * stringHiT, 2132018103, breaks the run of small steps, lying 152 above stringHiS at 2132017951.
   */
  public static int stringHiT = 2132018103;

  public static int stringLoA = 2132017317;

  public static int stringLoB = 2132017318;

  public static int stringLoC = 2132017319;

  public static int stringLoD = 2132017320;

  public static int stringLoE = 2132017341;

  public static int stringLoF = 2132017342;

  public static int stringLoG = 2132017343;

  public static int stringLoH = 2132017412;

  /**
   * Steps between neighbouring Lo fields vary widely, from 1 up to 188 between stringLoH at
   * 2132017412 and stringLoI at 2132017600.
   */
  public static int stringLoI = 2132017600;

  public static int stringLoJ = 2132017646;

  public static int stringLoK = 2132017789;

  public static int stringLoL = 2132017864;

  public static int stringLoM = 2132017865;

  public static int stringLoN = 2132017866;

  public static int stringLoO = 2132017867;

  public static int stringLoP = 2132017873;

  public static int stringLoQ = 2132017874;

  public static int stringLoR = 2132017876;

  public static int stringLoS = 2132017877;

  public static int stringLoT = 2132017878;

  public static int stringLoU = 2132017881;

  public static int stringLoV = 2132017906;

  public static int stringLoW = 2132017915;

  public static int stringLoX = 2132017916;

  public static int stringLoY = 2132017917;

  public static int stringLoZ = 2132017918;
}
