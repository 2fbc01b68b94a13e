/*
 * Sets the window's light status bar and light navigation bar appearance from the current theme's
 * attributes. The first method only forwards to the second. The TypedValue is reused for both
 * attribute lookups, and each lookup overwrites the data it holds.
 */
package ui.bars

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController

object SystemBarAppearance {
    @JvmStatic
    fun applyLightSystemBars(theme: Resources.Theme, decor: View) {
        applySystemBarsAppearance(theme, decor)
    }

    // Copies the theme's light status/navigation bar flags onto the window's insets controller
    @JvmStatic
    fun applySystemBarsAppearance(theme: Resources.Theme, decor: View, tv: TypedValue = TypedValue()) {
        // An attribute counts as on only when it resolves and its data is non-zero, so a theme
        // that leaves the attribute unset gets dark-style bars.
        val light = theme.resolveAttribute(android.R.attr.windowLightStatusBar, tv, true) && tv.data != 0
        var appearance = 0
        if (light) appearance = appearance or WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS

        if (theme.resolveAttribute(android.R.attr.windowLightNavigationBar, tv, true) && tv.data != 0) {
            appearance = appearance or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        }

        // The mask covers both flags, so any flag that is not set in appearance is cleared. The !!
        // throws a NullPointerException when the view has no insets controller.
        decor.windowInsetsController!!.setSystemBarsAppearance(
            appearance,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        )
    }
}
