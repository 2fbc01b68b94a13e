package app.ids.item;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class ItemIds {
    public static int iconId = R.id.iconId;
    public static int labelId = R.id.labelId;
}
