package sheets

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object PeerListSheets {
    /** The peers sheet opens fully, and closes rather than stopping half way. */
    fun setupBottomSheet(sheet: BottomSheetDialog) {
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
    }
}
