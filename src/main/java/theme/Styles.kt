package theme

import android.content.Context
import android.util.TypedValue
import co.qualerex.R

object DialogTheme {
    val DEFAULT = R.style.AppDialog
}

object Styles {
    val dialog = R.style.AppDialog_FullScreen
}

object ThemeDimensions {
    /** The dimension the context's theme gives [attr], in whole pixels (0 when the theme has none). */
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }
}
