/*
 * Publishes 69 distinct int identifiers as public static fields that are not final, so each read
 * happens at run time, none can be a switch case label, and any code can reassign one.
 */
package app.resourceids;

/**
 * Sorted by value the fields run viewLoA to viewLoZ, then viewHiA to viewHiZ, then viewLoA0 to
 * viewLoQ0, each ascending, which is not the order they are declared in.
 */
public final class ViewIds {
  /**
   * viewHiA at 2131362435 follows viewLoZ at 2131362434 directly.
   */
  public static int viewHiA = 2131362435;

  public static int viewHiB = 2131362436;

  public static int viewHiC = 2131362437;

  public static int viewHiD = 2131362466;

  public static int viewHiE = 2131362468;

  public static int viewHiF = 2131362469;

  public static int viewHiG = 2131362470;

  public static int viewHiH = 2131362471;

  public static int viewHiI = 2131362473;

  public static int viewHiJ = 2131362474;

  public static int viewHiK = 2131362475;

  public static int viewHiL = 2131362476;

  public static int viewHiM = 2131362477;

  public static int viewHiN = 2131362478;

  public static int viewHiO = 2131362481;

  public static int viewHiP = 2131362482;

  public static int viewHiQ = 2131362483;

  public static int viewHiR = 2131362484;

  public static int viewHiS = 2131362488;

  public static int viewHiT = 2131362490;

  public static int viewHiU = 2131362491;

  public static int viewHiV = 2131362494;

  /**
   * A gap of 45 separates viewHiV at 2131362494 from viewHiW at 2131362539.
   */
  public static int viewHiW = 2131362539;

  public static int viewHiX = 2131362540;

  public static int viewHiY = 2131362541;

  public static int viewHiZ = 2131362542;

  public static int viewLoA = 2131361982;

  /**
   * viewLoA0 at 2131362543 follows viewHiZ at 2131362542 directly, so the third run starts where
   * the Hi run ends.
   */
  public static int viewLoA0 = 2131362543;

  public static int viewLoB = 2131362022;

  public static int viewLoB0 = 2131362544;

  public static int viewLoC = 2131362025;

  public static int viewLoC0 = 2131362814;

  public static int viewLoD = 2131362053;

  public static int viewLoD0 = 2131362879;

  public static int viewLoE = 2131362058;

  public static int viewLoE0 = 2131362931;

  public static int viewLoF = 2131362068;

  public static int viewLoF0 = 2131362932;

  public static int viewLoG = 2131362118;

  public static int viewLoG0 = 2131363026;

  public static int viewLoH = 2131362120;

  public static int viewLoH0 = 2131363027;

  public static int viewLoI = 2131362121;

  public static int viewLoI0 = 2131363032;

  public static int viewLoJ = 2131362251;

  public static int viewLoJ0 = 2131363033;

  public static int viewLoK = 2131362279;

  public static int viewLoK0 = 2131363034;

  public static int viewLoL = 2131362326;

  public static int viewLoL0 = 2131363035;

  /**
   * viewLoM through viewLoY are consecutive, 2131362420 to 2131362432; viewLoZ skips one, to
   * 2131362434.
   */
  public static int viewLoM = 2131362420;

  public static int viewLoM0 = 2131363036;

  public static int viewLoN = 2131362421;

  public static int viewLoN0 = 2131363037;

  public static int viewLoO = 2131362422;

  public static int viewLoO0 = 2131363061;

  public static int viewLoP = 2131362423;

  public static int viewLoP0 = 2131363074;

  public static int viewLoQ = 2131362424;

  /**
   * viewLoQ0, 2131363112, is the largest value in the class.
   */
  public static int viewLoQ0 = 2131363112;

  public static int viewLoR = 2131362425;

  public static int viewLoS = 2131362426;

  public static int viewLoT = 2131362427;

  public static int viewLoU = 2131362428;

  public static int viewLoV = 2131362429;

  public static int viewLoW = 2131362430;

  public static int viewLoX = 2131362431;

  public static int viewLoY = 2131362432;

  public static int viewLoZ = 2131362434;
}
