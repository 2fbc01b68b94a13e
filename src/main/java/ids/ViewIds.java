/*
 * Collects named int values in public static fields that are not final. Most are literals. The
 * action fields at the end take their values from co.qualerex.R.id when ViewIds is initialized.
 * Because none is final, callers read the field at run time instead of a value inlined at compile
 * time. Reassigning one changes only the ViewIds field and leaves its co.qualerex.R.id source
 * alone.
 */
package ids;

public final class ViewIds {

    /**
     * No two literal fields from idA through idUpperZ have the same value, so each literal value
     * identifies exactly one field.
     */
    public static int idA = 2131361894;

    public static int idB = 2131361900;

    public static int idC = 2131361936;

    public static int idD = 2131361938;

    public static int idE = 2131361939;

    public static int idF = 2131361954;

    public static int idG = 2131361980;

    public static int idH = 2131362016;

    public static int idI = 2131362019;

    public static int idJ = 2131362023;

    public static int idK = 2131362056;

    public static int idL = 2131362100;

    public static int idM = 2131362101;

    public static int idN = 2131362102;

    public static int idO = 2131362103;

    public static int idP = 2131362142;

    public static int idQ = 2131362146;

    public static int idR = 2131362159;

    public static int idS = 2131362205;

    public static int idT = 2131362244;

    public static int idU = 2131362281;

    public static int idV = 2131362292;

    public static int idW = 2131362293;

    public static int idX = 2131362294;

    public static int idY = 2131362295;

    public static int idZ = 2131362311;

    /**
     * idA0 to idE0 hold higher values than every idUpper field declared below them, so values are
     * not ordered across the whole class.
     */
    public static int idA0 = 2131363041;

    public static int idB0 = 2131363044;

    public static int idC0 = 2131363046;

    public static int idD0 = 2131363054;

    public static int idE0 = 2131363151;

    /**
     * Within each group (idA to idZ, idA0 to idE0, and idUpperA to idUpperZ) the values rise
     * strictly in declaration order.
     */
    public static int idUpperA = 2131362384;

    public static int idUpperB = 2131362405;

    public static int idUpperC = 2131362406;

    public static int idUpperD = 2131362456;

    public static int idUpperE = 2131362457;

    public static int idUpperF = 2131362458;

    public static int idUpperG = 2131362459;

    public static int idUpperH = 2131362512;

    public static int idUpperI = 2131362575;

    public static int idUpperJ = 2131362632;

    public static int idUpperK = 2131362757;

    public static int idUpperL = 2131362824;

    public static int idUpperM = 2131362863;

    public static int idUpperN = 2131362864;

    public static int idUpperO = 2131362865;

    public static int idUpperP = 2131362866;

    public static int idUpperQ = 2131362867;

    public static int idUpperR = 2131362868;

    public static int idUpperS = 2131362911;

    public static int idUpperT = 2131362923;

    public static int idUpperU = 2131362924;

    public static int idUpperV = 2131362980;

    public static int idUpperW = 2131362986;

    public static int idUpperX = 2131363007;

    public static int idUpperY = 2131363008;

    public static int idUpperZ = 2131363039;

    // Navigation actions of the pass screen; ids from res/values/ids_base.xml.
    public static int barcodeAction = co.qualerex.R.id.barcodeAction;
    public static int checkOutLegacyAction = co.qualerex.R.id.checkOutLegacyAction;
    public static int contactsAction = co.qualerex.R.id.contactsAction;
    public static int directionsAction = co.qualerex.R.id.directionsAction;
    public static int documentsAction = co.qualerex.R.id.documentsAction;
    public static int formResponseAction = co.qualerex.R.id.formResponseAction;
    public static int workflowsAction = co.qualerex.R.id.workflowsAction;
}
