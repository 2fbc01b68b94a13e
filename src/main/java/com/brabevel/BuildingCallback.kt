/*
 * Receives a site fetch result and passes on the building whose external identifier matches, in
 * the shape SitePoiErrorAction expects.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/** Finds the building with [buildingExternalIdentifier] in the fetched site. */
internal class BuildingCallback(
    private val buildingExternalIdentifier: String,
    private val onComplete: CallbackTypes.SitePoiErrorAction
) : Function2<Site?, PTRBaseError?, Unit> {
    override fun invoke(site: Site?, error: PTRBaseError?) {
        // A given error passes through unchanged with whatever site came; a null site without an
        // error becomes CouldntFetchSite.
        if (site == null || error != null) {
            onComplete.invoke(site, null, error ?: PTRBaseError(ErrorCause.CouldntFetchSite))
            return
        }
        // The first match wins if identifiers repeat; with no match the site is still passed along
        // with the error.
        val building = site.buildings.firstOrNull { it.externalIdentifier == buildingExternalIdentifier }
        if (building == null) {
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchBuilding))
        } else {
            onComplete.invoke(site, building, null)
        }
    }
}
