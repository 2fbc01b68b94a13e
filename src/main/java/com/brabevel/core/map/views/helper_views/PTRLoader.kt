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

    /** Shows the spinning loader. */
    fun startInfiniteLoading() {
        isIndeterminate = true
        visibility = VISIBLE
    }

    /** Stroke widths of the spinner's arc and track; the platform spinner draws its own. */
    var strokeWidthArc = 0f
        private set
    var strokeWidthCircle = 0f
        private set

    fun setStrokeWidthArc(width: Float) {
        strokeWidthArc = width
    }

    fun setStrokeWidthCircle(width: Float) {
        strokeWidthCircle = width
    }
}
