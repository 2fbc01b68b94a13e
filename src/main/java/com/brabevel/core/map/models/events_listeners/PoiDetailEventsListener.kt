package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.poi.models.Poi

/**
 * All methods have empty default bodies, so implementing this interface changes nothing until a
 * method is overridden.
 */
interface PoiDetailEventsListener : PTRListener {

    fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, enabled: Boolean) {
    }

    fun setLoading(poiDetailsView: PoiDetailsView, loading: Boolean) {
    }

    /**
     * Sets the model and shows the view on the screen
     * @param poiDetailsModel The [PoiDetailsModel] to display on the screen
     * @param animate [Boolean] specifying if the screen slides up from the bottom or just appears.
     */
    fun setModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, animate: Boolean? = null) {
    }

    /**
     * When callers omit them, animate defaults to null and origin to PTRPoiEventOrigin.Unknown. An
     * override inherits these defaults and cannot restate them. setModelAndShow has no origin
     * parameter, so a listener that needs the origin must override this variant.
     */
    fun setModelAndShowWithOrigin(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, animate: Boolean? = null, origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown) {
    }

    /**
     * Action performed when an action on the details view occurs.
     *
     * @param poiDetailsView The POI Details view where the action occurred.
     * @param poiDetailViewAction The performed action.
     * @param poi The Poi being interacted with.
     */
    fun onPoiDetailViewAction(poiDetailsView: PoiDetailsView, poiDetailViewAction: PoiDetailViewAction, poi: Poi?) {
    }

    /**
     * Action performed when a button on the details view is used.
     *
     * @param poiDetailsView The POI Details view where the action occurred.
     * @param poiDetailButton The used button.
     * @param poi The Poi being interacted with.
     */
    fun onPoiDetailButtonAction(poiDetailsView: PoiDetailsView, poiDetailButton: PoiDetailButton, poi: Poi?) {
    }
}
