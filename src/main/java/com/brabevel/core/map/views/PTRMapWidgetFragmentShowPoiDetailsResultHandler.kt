/*
 * Turns the result of a site-and-POI lookup into one of two outcomes: the POI is shown with the
 * caller's origin, or a failure is reported. Success needs no error, a site and a POI. In every
 * other case it builds a NoPoi error that carries a UI error with the SHOW_POI intent. That error
 * goes to handleFailure.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.Poi

internal class PTRMapWidgetFragmentShowPoiDetailsResultHandler(
    private val fragment: PTRMapWidgetFragment,
    private val callback: ((String?) -> Unit)?,
    private val animationType: PTRMapAnimationType,
    private val origin: PTRPoiEventOrigin,
    private val function: (() -> Unit)

) : (Site?, Poi?, PTRBaseError?) -> Unit {
    override operator fun invoke(
        site: Site?,
        poi: Poi?,
        e: PTRBaseError?
    ) {
        // A site and POI that arrive with an error still count as a failure, so the else branch
        // runs.
        if (e == null && site != null && poi != null) {
            fragment.handlePoiShow(
                poi,
                animationType,
                origin,
                callback,
                function
            )
        } else {
            // The retry action repeats the stage that failed: the site if it was missing, otherwise the POI
            val error = PTRError.NoPoi.apply {
                // The cause reported by the lookup is kept. If there is no error but the site or
                // POI is missing, the cause falls back to CouldntFetchPoi.
                ptrUIError = PTRUIError(
                    e?.cause ?: ErrorCause.CouldntFetchPoi,
                ).apply {
                    errorIntent = ErrorIntent.SHOW_POI
                    setAsShowApiError(
                        if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi,
                        function
                    )
                }
            }
            // A null callback is replaced by an empty one, so handleFailure always receives a
            // function.
            fragment.handleFailure(error, callback ?: PTRMapWidgetFragmentShowPoiDetailsResultNoOpCallback)
        }
    }
}
