/*
 * Publishes 87 distinct int identifiers through public static fields that are not final, so
 * readers fetch each value at run time, no switch statement can use one as a case label, and any
 * code may assign a new value.
 */
package app.resourceids;

/**
 * By value the fields fall into four ascending runs that do not follow declaration order: dimenLoA
 * to dimenLoZ, then dimenHiA to dimenHiZ, then dimenLoA0 to dimenLoZ0, then dimenHiA0 to
 * dimenHiI0.
 */
public final class DimenIds {
  /**
   * dimenHiA at 2131165603 sits one above dimenLoZ at 2131165602, so the Lo run ends exactly where
   * the Hi run starts.
   */
  public static int dimenHiA = 2131165603;

  /**
   * dimenHiA0 at 2131165803 likewise follows dimenLoZ0 at 2131165802 directly, and it and the
   * eight fields after it hold the largest values in the class, up to 2131165826 for dimenHiI0.
   */
  public static int dimenHiA0 = 2131165803;

  public static int dimenHiB = 2131165609;

  public static int dimenHiB0 = 2131165804;

  public static int dimenHiC = 2131165613;

  public static int dimenHiC0 = 2131165806;

  public static int dimenHiD = 2131165618;

  public static int dimenHiD0 = 2131165812;

  public static int dimenHiE = 2131165619;

  public static int dimenHiE0 = 2131165818;

  public static int dimenHiF = 2131165620;

  public static int dimenHiF0 = 2131165819;

  public static int dimenHiG = 2131165621;

  public static int dimenHiG0 = 2131165820;

  public static int dimenHiH = 2131165622;

  public static int dimenHiH0 = 2131165821;

  public static int dimenHiI = 2131165623;

  public static int dimenHiI0 = 2131165826;

  public static int dimenHiJ = 2131165624;

  public static int dimenHiK = 2131165625;

  public static int dimenHiL = 2131165626;

  public static int dimenHiM = 2131165627;

  public static int dimenHiN = 2131165632;

  public static int dimenHiO = 2131165633;

  public static int dimenHiP = 2131165637;

  public static int dimenHiQ = 2131165638;

  public static int dimenHiR = 2131165639;

  public static int dimenHiS = 2131165640;

  public static int dimenHiT = 2131165642;

  public static int dimenHiU = 2131165643;

  public static int dimenHiV = 2131165644;

  public static int dimenHiW = 2131165645;

  public static int dimenHiX = 2131165649;

  public static int dimenHiY = 2131165650;

  public static int dimenHiZ = 2131165651;

  /**
   * dimenLoA holds the smallest value, 2131165293; the Lo run then climbs in uneven steps, for
   * example from 2131165340 at dimenLoQ to 2131165405 at dimenLoR, a gap of 65.
   */
  public static int dimenLoA = 2131165293;

  /**
   * dimenLoA0 starts the third run at 2131165683, 32 above dimenHiZ at 2131165651, so the Hi and
   * Lo0 runs do not overlap.
   */
  public static int dimenLoA0 = 2131165683;

  public static int dimenLoB = 2131165294;

  public static int dimenLoB0 = 2131165684;

  public static int dimenLoC = 2131165295;

  public static int dimenLoC0 = 2131165686;

  public static int dimenLoD = 2131165300;

  public static int dimenLoD0 = 2131165690;

  public static int dimenLoE = 2131165301;

  public static int dimenLoE0 = 2131165691;

  public static int dimenLoF = 2131165303;

  public static int dimenLoF0 = 2131165692;

  public static int dimenLoG = 2131165304;

  public static int dimenLoG0 = 2131165704;

  public static int dimenLoH = 2131165308;

  public static int dimenLoH0 = 2131165705;

  public static int dimenLoI = 2131165312;

  public static int dimenLoI0 = 2131165706;

  public static int dimenLoJ = 2131165313;

  public static int dimenLoJ0 = 2131165707;

  public static int dimenLoK = 2131165318;

  public static int dimenLoK0 = 2131165708;

  public static int dimenLoL = 2131165324;

  public static int dimenLoL0 = 2131165730;

  public static int dimenLoM = 2131165333;

  public static int dimenLoM0 = 2131165732;

  public static int dimenLoN = 2131165334;

  public static int dimenLoN0 = 2131165750;

  public static int dimenLoO = 2131165337;

  public static int dimenLoO0 = 2131165761;

  public static int dimenLoP = 2131165339;

  public static int dimenLoP0 = 2131165762;

  public static int dimenLoQ = 2131165340;

  public static int dimenLoQ0 = 2131165763;

  public static int dimenLoR = 2131165405;

  public static int dimenLoR0 = 2131165774;

  public static int dimenLoS = 2131165529;

  public static int dimenLoS0 = 2131165776;

  public static int dimenLoT = 2131165530;

  public static int dimenLoT0 = 2131165781;

  public static int dimenLoU = 2131165531;

  public static int dimenLoU0 = 2131165786;

  public static int dimenLoV = 2131165532;

  public static int dimenLoV0 = 2131165792;

  public static int dimenLoW = 2131165533;

  public static int dimenLoW0 = 2131165795;

  public static int dimenLoX = 2131165534;

  public static int dimenLoX0 = 2131165797;

  public static int dimenLoY = 2131165601;

  public static int dimenLoY0 = 2131165801;

  public static int dimenLoZ = 2131165602;

  public static int dimenLoZ0 = 2131165802;
}
