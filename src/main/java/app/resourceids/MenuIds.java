/*
 * Publishes 32 distinct int identifiers as public static fields that are not final, so their
 * values are read at run time and cannot serve as switch case labels.
 */
package app.resourceids;

public final class MenuIds {
  /**
   * menuHiA, 2131558573, is one above menuLoZ, 2131558572, so menuLoA through menuLoZ and then
   * menuHiA through menuHiF form a single ascending sequence despite the declaration order.
   */
  public static int menuHiA = 2131558573;

  public static int menuHiB = 2131558574;

  public static int menuHiC = 2131558576;

  public static int menuHiD = 2131558578;

  public static int menuHiE = 2131558579;

  public static int menuHiF = 2131558585;

  public static int menuLoA = 2131558463;

  public static int menuLoB = 2131558464;

  public static int menuLoC = 2131558465;

  public static int menuLoD = 2131558467;

  public static int menuLoE = 2131558468;

  public static int menuLoF = 2131558470;

  public static int menuLoG = 2131558471;

  public static int menuLoH = 2131558472;

  public static int menuLoI = 2131558473;

  public static int menuLoJ = 2131558474;

  public static int menuLoK = 2131558475;

  public static int menuLoL = 2131558476;

  public static int menuLoM = 2131558477;

  /**
   * A jump of 68 separates menuLoM at 2131558477 from menuLoN at 2131558545.
   */
  public static int menuLoN = 2131558545;

  public static int menuLoO = 2131558546;

  public static int menuLoP = 2131558547;

  public static int menuLoQ = 2131558549;

  public static int menuLoR = 2131558550;

  public static int menuLoS = 2131558551;

  public static int menuLoT = 2131558552;

  public static int menuLoU = 2131558563;

  public static int menuLoV = 2131558564;

  public static int menuLoW = 2131558565;

  public static int menuLoX = 2131558567;

  public static int menuLoY = 2131558569;

  public static int menuLoZ = 2131558572;
}
