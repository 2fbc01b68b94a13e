/*
 * Frame layout that shows one caller-supplied view beside a themed separator in its inner
 * container. setView replaces any earlier inner view with the new one and anchors it from the
 * container start up to the separator, and both setters defer their work with post.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.brabevel.PoiDetailInformationBinding
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal class PoiDetailInformationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val _binding = PoiDetailInformationBinding.inflate(LayoutInflater.from(context), this)
    var innerView: View? = null
    val binding: PoiDetailInformationBinding get() = _binding

    /**
     * Fixed once per instance from the current time cut down to an Int, so every inner view placed
     * by setView gets the same id.
     */
    val innerViewId = System.currentTimeMillis().toInt()
    init {
        binding.separator.setBackgroundColor(PTRMapWidgetFragment.theme.foregroundColor.v200)
    }

    fun setSeparatorVisible(isVisible: Boolean) {
        binding.run {
            separator.post {
                separator.visibility = if (isVisible) VISIBLE else GONE
            }
        }
    }

    fun setView(innerView: View) {
        binding.innerContainer.post {
            // Replace any previously attached inner view
            this.innerView?.let { binding.innerContainer.removeView(it) }
            // The inner view's layout params must be RelativeLayout.LayoutParams or null, and null
            // params get WRAP_CONTENT width and MATCH_PARENT height.
            var params = innerView.layoutParams as RelativeLayout.LayoutParams?
            if (params == null) {
                params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            innerView.id = innerViewId
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.START_OF, binding.separator.id)
            innerView.layoutParams = params
            this.innerView = innerView
            binding.innerContainer.addView(innerView)
        }
    }

}
