package insets

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Whether a screen pads itself for the navigation bar. */
enum class NavigationBarInsets { Applied, NotApplied }

/** Whether a screen pads itself for the keyboard. */
enum class ImeInsets { Applied, NotApplied }

/**
 * Pads [view] by the window insets the screen takes on itself (navigation bar, keyboard), on top
 * of the padding it has in its layout.
 */
fun applyInsets(view: View, navigationBar: NavigationBarInsets, ime: ImeInsets) {
    val start = Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
        var types = 0
        if (navigationBar == NavigationBarInsets.Applied) types = types or WindowInsetsCompat.Type.navigationBars()
        if (ime == ImeInsets.Applied) types = types or WindowInsetsCompat.Type.ime()
        val insets = windowInsets.getInsets(types)
        v.setPadding(start.left + insets.left, start.top, start.right + insets.right, start.bottom + insets.bottom)
        windowInsets
    }
}
