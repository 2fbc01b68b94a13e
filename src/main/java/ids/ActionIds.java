package ids;

/** Navigation action ids of the legacy invite flows; ids from res/values/ids_base.xml. */
public final class ActionIds {
    public static int checkInLegacy = co.qualerex.R.id.checkInLegacy;
    public static int checkOutLegacy = co.qualerex.R.id.checkOutLegacy;
}
