package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.level_selector.LevelSelectorView

/**
 * This interface defines all the events sent by the [LevelSelectorView].
 */
interface LevelSelectorEventListener : PTRListener
{
    /**
     * This event is triggered when a level is selected in the level selector.
     *
     * @param levelSelectorView The view reporting the selection.
     * @param levelViewModel The currently selected level.
     */
    fun onLevelSelected(levelSelectorView: LevelSelectorView, levelViewModel: LevelViewModel)
    {
    }

    /**
     * This event is triggered when the level selector is clicked.
     *
     * @param levelSelectorView The view reporting the click.
     */
    fun onLevelSelectorClicked(levelSelectorView: LevelSelectorView)
    {
    }
}
