package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The map UI's loading spinner: an indeterminate progress indicator.
 */
class PTRLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }
}
