package com.brabevel.core.map.models

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Class which corresponds behaviour and views for BottomSheet in map view
 *
 * @param behavior corresponds to BottomSheets behaviour
 * @property view view to be included in BottomSheet
 * @property hideable specifies whether sheet can be hidden or not
 * @property isExpanded specifies whether sheet is in expanded state or not
 */
data class BottomSheet(
    val behavior: BottomSheetBehavior<View>,
    internal var view: View?,
    var hideable: Boolean
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * copy and toString.
     */
    var isExpanded = false
}
