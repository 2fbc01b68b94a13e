package com.brabevel.core.map.views.level_selector

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel

/**
 * Shows one level by its short title; the user's level is marked with a dot, dimmed while the
 * location is not live.
 */
class LevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var model: LevelViewModel? = null
        private set

    init {
        gravity = Gravity.CENTER
    }

    fun bind(model: LevelViewModel) {
        this.model = model
        text = if (model.isUserLevel) "${model.level.shortTitle} \u2022" else model.level.shortTitle
        alpha = if (model.isUserLevel && !model.isLocationActive) 0.5f else 1f
        contentDescription = model.level.title
    }
}
