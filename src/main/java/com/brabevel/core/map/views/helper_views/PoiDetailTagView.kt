package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiDetailTagBinding

internal class PoiDetailTagView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // The binding holds only this view's own children, so it is kept across detach and reattach.
    private val binding: PoiDetailTagBinding = PoiDetailTagBinding.inflate(LayoutInflater.from(context), this)

    fun setTagName(tagName: String) {
        binding.run {
            root.post {
                tagText.text = tagName
            }
        }
    }

}
