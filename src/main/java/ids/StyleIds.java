/*
 * Holds named int values as public static fields that are not final, so they are not inlined as
 * compile-time constants. Every read sees the current value, and any code may reassign them at run
 * time. No two fields share a value.
 */
package ids;

public final class StyleIds {

    public static int refQ = 2131558603;

    public static int refK = 2131558597;

    public static int refT = 2131558696;

    public static int refD = 2131558590;

    public static int refE = 2131558591;

    public static int refF = 2131558592;

    public static int refS = 2131558605;

    public static int refG = 2131558593;

    public static int refB = 2131558588;

    public static int refR = 2131558604;

    public static int refI = 2131558595;

    public static int refJ = 2131558596;

    public static int refA = 2131558587;

    public static int refM = 2131558599;

    public static int refN = 2131558600;

    public static int refH = 2131558594;

    public static int refC = 2131558589;

    public static int refL = 2131558598;

    public static int refP = 2131558602;

    public static int refO = 2131558601;
}
