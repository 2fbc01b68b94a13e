/*
 * Starts showing a POI category: it records user interaction, closes any open path and POI
 * details, then requests the site and category by the two ids.
 */
package com.brabevel.core.map.views

internal class ShowPoiCategory6LoadAction(private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val firstId: String, private val secondId: String, private val function: () -> Unit, private val onComplete: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.setUserInteractionOccurred(true)
        fragment.closePathAndPoiDetails()
        // The reply goes to ShowPoiCategory6ResultHandler, which also receives the retry function
        // and the completion callback.
        fragment.ptrMapWidgetDataManager.getSiteAndPoiCategory(firstId, secondId, ShowPoiCategory6ResultHandler(fragment, onComplete, type, function))
    }
}
