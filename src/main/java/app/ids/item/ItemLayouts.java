package app.ids.item;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class ItemLayouts {
    public static int itemLayout = R.layout.app_item_layout;
}
