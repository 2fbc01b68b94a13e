package com.brabevel.core.map.views.level_selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brabevel.LevelSelectorRowBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.util.PTRAdvertiserImpl
import java.lang.ref.WeakReference

/**
 * The map's level selector. Collapsed, it shows the selected level; a tap tells the listeners
 * (onLevelSelectorClicked), which expand it. Expanded, it lists the levels, top floor first, and a
 * tap on one tells the listeners which level was picked (onLevelSelected).
 */
class LevelSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The map widget's listeners; events go nowhere once the widget is gone. */
    var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    var selectedLevelModel: LevelViewModel? = null
        private set

    var isLevelSelectorViewExpanded = false
        private set

    private var levels: List<LevelViewModel> = emptyList()

    private val selectedLevelView = LevelView(context).apply {
        setOnClickListener { advertise { it.onLevelSelectorClicked(this@LevelSelectorView) } }
    }

    private val levelsList = LinearLayout(context).apply {
        orientation = VERTICAL
        visibility = View.GONE
    }

    private val progressBar = android.widget.ProgressBar(context).apply { visibility = View.GONE }

    init {
        orientation = VERTICAL
        addView(levelsList)
        addView(selectedLevelView)
        addView(progressBar)
    }

    /** Shown while a level is given; without one there is nothing to select. */
    fun setLevelSelectorVisibility(level: com.brabevel.core.management.models.Level?) {
        visibility = if (level != null) View.VISIBLE else View.GONE
    }

    /** Shown while the levels of a building load, or a route is worked out; callable from any thread. */
    fun showProgressBar() {
        post { progressBar.visibility = View.VISIBLE }
    }

    fun hideProgressBar() {
        post { progressBar.visibility = View.GONE }
    }

    fun setSelectedLevelModel(model: LevelViewModel, animate: Boolean = false) {
        selectedLevelModel = model
        selectedLevelView.bind(model)
        levels = levels.map { if (it.level == model.level) model else it }
    }

    fun updateLevelsList(levels: List<LevelViewModel>) {
        this.levels = levels.sortedByDescending { it.level.index }
        if (isLevelSelectorViewExpanded) fillLevelsList()
    }

    fun expandSelections() {
        isLevelSelectorViewExpanded = true
        fillLevelsList()
        levelsList.visibility = View.VISIBLE
        selectedLevelView.visibility = View.GONE
    }

    fun collapseSelections() {
        isLevelSelectorViewExpanded = false
        levelsList.visibility = View.GONE
        selectedLevelView.visibility = View.VISIBLE
    }

    fun showLevelSelectorView(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun fillLevelsList() {
        levelsList.removeAllViews()
        val inflater = LayoutInflater.from(context)
        levels.forEach { model ->
            val row = LevelSelectorRowBinding.inflate(inflater)
            row.levelView.bind(model)
            row.levelView.isSelected = model.level == selectedLevelModel?.level
            row.root.setOnClickListener { advertise { it.onLevelSelected(this, model) } }
            levelsList.addView(row.root)
        }
    }

    private fun advertise(event: (LevelSelectorEventListener) -> Unit) {
        advertiser?.get()?.advertise { listener -> (listener as? LevelSelectorEventListener)?.let(event) }
    }
}
