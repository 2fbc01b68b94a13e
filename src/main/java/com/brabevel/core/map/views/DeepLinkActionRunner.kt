/*
 * Turns a parsed deep-link action into one map-widget fragment call, chosen by action.type.
 * Because it is a no-argument function, it can be stored and invoked later. Each branch casts the
 * action to the model class that matches its type and forwards that model's identifiers along with
 * the resolved animation type. The caller's result callback reaches the fragment in the site,
 * building, level, poi, coordinate and poi-pathfinding cases; the other paths pass an empty
 * callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.PTRDeepLinkActionType
import com.brabevel.core.management.models.PTRDeepLinkLocationType
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingAction
import com.brabevel.core.map.models.PTRDeepLinkCategoryAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkLevelAction
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRDeepLinkPoiAction
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.map.models.PTRDeepLinkSiteAction
import com.brabevel.core.map.models.PTRDeepLinkStaticPathAction
import com.brabevel.core.nativecore.wrappers.Plog

internal class DeepLinkActionRunner(
	private val action: PTRDeepLinkAction,
	private val fragment: PTRMapWidgetFragment,
	animationTypeOrNull: PTRMapAnimationType?,
	private val onResult: ((String?) -> Unit)?
) : () -> Unit {
	/**
	 * A null animation type means standard; the two fallback paths below use standard whatever the
	 * caller passed.
	 */
	private val animationType = animationTypeOrNull ?: PTRMapAnimationType.standard

	override operator fun invoke() {
		// Each cast relies on action.type matching the runtime class of action; a mismatch throws
		// ClassCastException.
		when (action.type) {
			PTRDeepLinkActionType.site -> (action as PTRDeepLinkSiteAction).site.let {
				// A null onResult becomes a no-op here and in the building, level and coordinate
				// branches.
				fragment.showSite(it.siteInternalIdentifier, animationType, onResult ?: {})
			}

			PTRDeepLinkActionType.building -> (action as PTRDeepLinkBuildingAction).building.let {
				fragment.showBuilding(it.siteInternalIdentifier,
					it.buildingInternalIdentifier,
					animationType, onResult ?: {})
			}

			PTRDeepLinkActionType.level -> (action as PTRDeepLinkLevelAction).level.let {
				fragment.showLevel(
					it.siteInternalIdentifier,
					it.buildingInternalIdentifier,
					it.levelIndex,
					animationType,
					true,
					onResult ?: {}
				)
			}

			PTRDeepLinkActionType.poi -> (action as PTRDeepLinkPoiAction).poi.let {
				// Here onResult is forwarded as-is, possibly null, tagged with the Integration
				// event origin.
				fragment.showPoiDetails(
					it.siteInternalIdentifier,
					it.poiInternalIdentifier,
					animationType,
					onResult,
					PTRPoiEventOrigin.Integration
				)
			}

			PTRDeepLinkActionType.coordinate -> (action as PTRDeepLinkCoordinateAction).coordinate.let {
				fragment.focusOnCoordinate(
					it.siteInternalIdentifier,
					it.buildingInternalIdentifier,
					it.levelIndex,
					it.latitude,
					it.longitude,
					animationType,
					onResult ?: {}
				)
			}

			PTRDeepLinkActionType.category -> (action as PTRDeepLinkCategoryAction).let {
				// This branch never reports to onResult; the trailing lambda is an empty callback.
				fragment.showPoiCategory(
					it.site.siteInternalIdentifier,
					animationType,
					it.categoryName
				) { }
			}

			PTRDeepLinkActionType.pathfinding -> (action as PTRDeepLinkPathfindingAction).let {
				// Only a poi destination yields a route; every other location type is cast to a
				// coordinate location and only its site is shown.
				it.destinationLocation.let { destinationLocation ->
					if (destinationLocation.type == PTRDeepLinkLocationType.poi) {
						(destinationLocation as PTRDeepLinkPoiLocation).let { poi ->
							fragment.showPathFinding(
								poi.siteInternalIdentifier,
								poi.poiInternalIdentifier,
								animationType,
								onResult
							)
						}
					} else {
						Plog.w("Pathfinding to coordinates are not supported in this version.")
						// Fall back to showing the destination's site
						(destinationLocation as PTRDeepLinkCoordinateLocation).let { coordinate ->
							fragment.showSite(coordinate.siteInternalIdentifier, PTRMapAnimationType.standard) { }
						}
					}
				}
			}

			PTRDeepLinkActionType.staticPath -> {
				// The warning is logged before the source location is read, and onResult is never
				// called on this path.
				Plog.w("Static pathfinding is not supported in this version.")
				(action as PTRDeepLinkStaticPathAction).let {
					// The site identifier comes from whichever location model matches the source's
					// type.
					it.sourceLocation.let { sourceLocation ->
						val siteInternalIdentifier = if (sourceLocation.type == PTRDeepLinkLocationType.poi) {
							(sourceLocation as PTRDeepLinkPoiLocation).siteInternalIdentifier
						} else {
							(sourceLocation as PTRDeepLinkCoordinateLocation).siteInternalIdentifier
						}
						// Fall back to showing the source's site
						fragment.showSite(siteInternalIdentifier, PTRMapAnimationType.standard) { }
					}
				}
			}
		}
	}

}
