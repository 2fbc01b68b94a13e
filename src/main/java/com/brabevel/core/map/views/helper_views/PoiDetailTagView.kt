package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiDetailTagBinding

internal class PoiDetailTagView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var _binding: PoiDetailTagBinding? = PoiDetailTagBinding.inflate(LayoutInflater.from(context), this)
    private val binding: PoiDetailTagBinding get() = _binding!!

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The binding is dropped on detach, so a later setTagName throws from the non-null
        // assertion.
        _binding = null
    }

    fun setTagName(tagName: String) {
        binding.run {
            root.post {
                tagText.text = tagName
            }
        }
    }

}
