/*
 * Shows a point of interest's review summary: the review count, the star score and the maximum
 * score. Numbers are formatted for the system locale, and the widget theme supplies the colours.
 * The star score's colour is picked from the ratio of stars to the maximum.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.ReviewBinding
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.extensions.formatReviewNumber
import java.text.NumberFormat

internal class PoiReviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val _binding = ReviewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Built on first use from the locale Pointr reports for this context, then reused for every
     * later setModel call.
     */
    private val nf: NumberFormat by lazy {
        NumberFormat.getInstance(com.brabevel.core.management.Pointr.getSystemLocale(context))
    }

    fun setModel(poiReviewModel: PoiReviewModel) {
        // Posting defers the text and colour updates until the root view's message queue runs
        // them, so they happen on the UI thread.
        _binding.rootView.post {
            _binding.apply {
                val theme = PTRMapWidgetFragment.theme
                reviewStarImage.imageTintList = ColorStateList.valueOf(theme.alertColor.v600)
                reviewStarTotalCount.setTextColor(theme.foregroundColor.v500)
                reviewCount.setTextColor(theme.foregroundColor.v400)

                reviewCount.text = "(${nf.formatReviewNumber(poiReviewModel.reviewCount)})"
                reviewStarCount.text = nf.format(poiReviewModel.starCount)
                // The maximum is truncated to a whole number before formatting, so a maximum of
                // 5.0 shows as "/5".
                reviewStarTotalCount.text = "/${nf.format(poiReviewModel.maxStarCount.toInt())}"

                // Example: 4.2 of 5 gives 0.84, which is green (success); 1 of 5 gives 0.2, which
                // is danger; 2.5 of 5 gives 0.5, which is foreground. Only a NaN ratio reaches the
                // else branch, because the three ranges cover every other number.
                val reviewRate = poiReviewModel.starCount / poiReviewModel.maxStarCount
                val color = when {
                    reviewRate < 0.3 -> (PTRMapWidgetFragment.theme.dangerColor.v700)
                    reviewRate >= 0.3 && reviewRate < 0.66 -> (PTRMapWidgetFragment.theme.foregroundColor.v800)
                    reviewRate >= 0.66 -> (PTRMapWidgetFragment.theme.successColor.v600)
                    else -> PTRMapWidgetFragment.theme.themeColor.v1000
                }

                reviewStarCount.setTextColor(color)
            }
        }


    }
}
