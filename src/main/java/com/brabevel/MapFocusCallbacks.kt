package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/** A camera step's reason (null = done) as the focus callback's result: null or a camera error. */
private fun cameraResult(reason: String?): PTRBaseError? = reason?.let { PTRBaseError(ErrorCause.MaplibreCameraError) }

/** End of the camera move to a site's bounds. */
internal class SiteFocusCallback(private val controller: MapFocusController, private val callback: ListenerAction?) : (String?) -> Unit {
    override fun invoke(reason: String?) { callback?.invoke(cameraResult(reason)) }
}

/** End of focusing a newly selected site: tells the listeners the site is shown. */
internal class SiteSelectionCallback(
    private val controller: MapFocusController,
    private val site: Site?,
    private val callback: ListenerAction?
) : ListenerAction {
    override fun invoke(result: Any?) {
        if (result == null) site?.let { controller.updateZoomForSite(it) }
        callback?.invoke(result)
    }
}

/** End of the camera move to the user's location when no poi could be focused. */
internal class LocationFallbackCallback(private val callback: ListenerAction?) : (String?) -> Unit {
    override fun invoke(reason: String?) { callback?.invoke(cameraResult(reason)) }
}

/** End of the camera move to the user's location alone. */
internal class LocationOnlyCallback(private val callback: ListenerAction?) : (String?) -> Unit {
    override fun invoke(reason: String?) { callback?.invoke(cameraResult(reason)) }
}

/** End of the camera move to the user's location when the poi was on another level. */
internal class PoiFallbackCallback(private val callback: ListenerAction?) : (String?) -> Unit {
    override fun invoke(reason: String?) { callback?.invoke(cameraResult(reason)) }
}

/** End of the camera move to the user's location and its surroundings. */
internal class LocationFocusCallback(private val callback: ListenerAction?) : (String?) -> Unit {
    override fun invoke(reason: String?) { callback?.invoke(cameraResult(reason)) }
}

/** Map widget events advertised to MapWidgetEventsListeners. */
internal enum class MapWidgetEvent : (PTRListener) -> Unit {
    SITE_READY {
        override fun invoke(listener: PTRListener) {
            (listener as? MapWidgetEventsListener)?.onMapLoadStateUpdate(PtrDataLoadState.READY)
        }
    }
}

/** Tells MapWidgetEventsListeners that a site's data management started, and whether its content is ready. */
internal class SiteReadyCallback(private val controller: MapFocusController, private val isSiteContentReady: Boolean?) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onMapLoadStateUpdate(
            if (isSiteContentReady == true) PtrDataLoadState.READY else PtrDataLoadState.STARTED
        )
    }
}
