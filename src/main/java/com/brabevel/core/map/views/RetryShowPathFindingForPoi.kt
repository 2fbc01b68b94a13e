/*
 * Builds a retry action that reruns showPathFinding with the Site and Poi already found, plus the
 * same animation and handler.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi

internal fun retryShowPathFindingForPoi(
    mapWidgetFragment: PTRMapWidgetFragment,
    site: Site,
    poi: Poi,
    mapAnimation: PTRMapAnimationType,
    handler: ((String?) -> Unit)?
) = { mapWidgetFragment.showPathFinding(site, poi, mapAnimation, handler) }
