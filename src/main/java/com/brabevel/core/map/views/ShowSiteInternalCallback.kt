package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/**
 * Forwards an error to the callback; otherwise hides the overlay and shows the site
 * through the OB ready task handler.
 */
class ShowSiteInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        // On error the overlay stays up and the map is not asked to show the site.
        if (error != null) {
            callback(error)
            return
        }
        // The overlay is hidden before the show is handed to obReadyTaskHandler.
        fragment.hideOverlayView()
        fragment.obReadyTaskHandler.handle(
            ShowSiteInternalMapReadyAction(fragment, site, animationType, callback)
        )
    }
}
