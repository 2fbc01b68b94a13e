/*
 * Publishes 71 distinct int identifiers as public static fields that are not final, so they are
 * not compile-time constants: other classes read them at run time, cannot use them as switch case
 * labels, and could reassign them.
 */
package app.resourceids;

/**
 * Numeric order differs from declaration order: attrLoA through attrLoZ run from 2130968635 to
 * 2130969014, attrHiA through attrHiZ from 2130969021 to 2130969588, and attrLoA0 through attrLoS0
 * from 2130969592 to 2130970008, each group ascending.
 */
public final class AttrIds {
  public static int attrHiA = 2130969021;

  public static int attrHiB = 2130969061;

  public static int attrHiC = 2130969097;

  public static int attrHiD = 2130969193;

  public static int attrHiE = 2130969194;

  public static int attrHiF = 2130969319;

  public static int attrHiG = 2130969465;

  public static int attrHiH = 2130969470;

  public static int attrHiI = 2130969471;

  public static int attrHiJ = 2130969484;

  public static int attrHiK = 2130969485;

  public static int attrHiL = 2130969490;

  public static int attrHiM = 2130969492;

  public static int attrHiN = 2130969495;

  public static int attrHiO = 2130969500;

  public static int attrHiP = 2130969501;

  public static int attrHiQ = 2130969502;

  public static int attrHiR = 2130969503;

  public static int attrHiS = 2130969540;

  public static int attrHiT = 2130969541;

  public static int attrHiU = 2130969544;

  public static int attrHiV = 2130969555;

  public static int attrHiW = 2130969557;

  public static int attrHiX = 2130969560;

  public static int attrHiY = 2130969587;

  public static int attrHiZ = 2130969588;

  public static int attrLoA = 2130968635;

  /**
   * Each name ending in 0 holds a value above every attrHi field; attrLoA0 is 2130969592, four
   * more than attrHiZ at 2130969588.
   */
  public static int attrLoA0 = 2130969592;

  public static int attrLoB = 2130968656;

  public static int attrLoB0 = 2130969718;

  public static int attrLoC = 2130968666;

  public static int attrLoC0 = 2130969794;

  public static int attrLoD = 2130968686;

  public static int attrLoD0 = 2130969796;

  public static int attrLoE = 2130968711;

  /**
   * attrLoE0 through attrLoL0 are consecutive, 2130969824 to 2130969831, while most neighbours
   * differ by larger, uneven steps, so no field can be derived from another by adding an offset.
   */
  public static int attrLoE0 = 2130969824;

  public static int attrLoF = 2130968713;

  public static int attrLoF0 = 2130969825;

  /**
   * attrLoF, attrLoG, attrLoH and attrLoI also run consecutively, 2130968713 to 2130968716, but
   * attrLoE at 2130968711 leaves a gap of two before them.
   */
  public static int attrLoG = 2130968714;

  public static int attrLoG0 = 2130969826;

  public static int attrLoH = 2130968715;

  public static int attrLoH0 = 2130969827;

  public static int attrLoI = 2130968716;

  public static int attrLoI0 = 2130969828;

  public static int attrLoJ = 2130968779;

  public static int attrLoJ0 = 2130969829;

  public static int attrLoK = 2130968794;

  public static int attrLoK0 = 2130969830;

  public static int attrLoL = 2130968809;

  public static int attrLoL0 = 2130969831;

  public static int attrLoM = 2130968814;

  public static int attrLoM0 = 2130969861;

  public static int attrLoN = 2130968845;

  public static int attrLoN0 = 2130969889;

  public static int attrLoO = 2130968851;

  public static int attrLoO0 = 2130969922;

  public static int attrLoP = 2130968852;

  public static int attrLoP0 = 2130969952;

  public static int attrLoQ = 2130968854;

  public static int attrLoQ0 = 2130969963;

  public static int attrLoR = 2130968856;

  public static int attrLoR0 = 2130970004;

  public static int attrLoS = 2130968866;

  public static int attrLoS0 = 2130970008;

  public static int attrLoT = 2130968872;

  public static int attrLoU = 2130968877;

  public static int attrLoV = 2130968882;

  public static int attrLoW = 2130969010;

  public static int attrLoX = 2130969012;

  public static int attrLoY = 2130969013;

  public static int attrLoZ = 2130969014;
}
