/*
 * Turns a deep link URL into a parameter object and then into the map action it asks for.
 * parseDeepLinkParams hands the URL to a native parser through getTokenSidBidPoiFromUrl0 and keeps
 * the raw URL in the private url field. Each read of action then picks a POI, category,
 * coordinate, level, building, site, static path or pathfinding action from urlAction and the set
 * fields, and stamps that URL on it. Fields count as set when they differ from the
 * PositioningTypes sentinels or, for strings, when they are non-empty. validateDeepLink only
 * checks the "t" and "s" query parameters and never calls the native parser.
 */
package com.brabevel.core.management.models

import android.net.Uri
import com.brabevel.core.R
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingLocation
import com.brabevel.core.map.models.PTRDeepLinkCategoryAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkLevelAction
import com.brabevel.core.map.models.PTRDeepLinkLevelLocation
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRDeepLinkPoiAction
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.map.models.PTRDeepLinkSiteAction
import com.brabevel.core.map.models.PTRDeepLinkSiteLocation
import com.brabevel.core.map.models.PTRDeepLinkStaticPathAction
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.JniAccess

/**
 * QR code attributes.
 *
 * @property token                     Token
 * @property siteInternalIdentifier    Site internal identifier
 * @property buildingInternalIdentifier Building internal identifier
 * @property levelIndex                Level index
 * @property poiInternalIdentifier     Poi internal identifier
 * @property destLatitude              Destination point latitude
 * @property destLongitude             Destination point longitude
 * @property destLevelIndex            Destination point level index
 * @property destBuildingInternalIdentifier Destination point building internal identifier
 * @property destPoiInternalIdentifier Destination point poi internal identifier
 * @property srcLatitude               Source point latitude
 * @property srcLongitude              Source point longitude
 * @property srcLevelIndex             Source point level index
 * @property srcBuildingInternalIdentifier Source point building internal identifier
 * @property srcPoiInternalIdentifier  Source point poi internal identifier
 */
@JniAccess(method = ["constructor"], source = ["PTRDeepLinkParams.cpp"])
class PTRDeeplinkParams(
    val token: String,
    val siteInternalIdentifier: Int,
    val buildingInternalIdentifier: Int,
    val levelIndex: Int,
    val poiInternalIdentifier: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val category: String = "",
    val urlAction: String = "",
    val destPoiInternalIdentifier: String = "",
    val destBuildingInternalIdentifier: Int = 0,
    val destLevelIndex: Int = 0,
    val destLatitude: Double = 0.0,
    val destLongitude: Double = 0.0,
    val srcPoiInternalIdentifier: String = "",
    val srcBuildingInternalIdentifier: Int = 0,
    val srcLevelIndex: Int = 0,
    val srcLatitude: Double = 0.0,
    val srcLongitude: Double = 0.0
) {

    //Public

    private var url: String = ""

    /**
     * Recomputed on every read, so each access returns a new action object built from the current
     * fields.
     */
    val action: PTRDeepLinkAction
        get() {

            val action = getActionFromParams()
            // The url field is assigned only by parseDeepLinkParams, so an instance built directly
            // through the constructor gives its actions an empty URL.
            action.url = this.url
            return action
        }

    /**
     * Needs the site plus all four destination building, level and coordinate fields to differ
     * from their sentinels, compared by exact equality; the destination POI identifier plays no
     * part here.
     */
    fun isDestinationLocationValid(): Boolean {
        val isRequiredInfoAvailable = siteInternalIdentifier != PositioningTypes.INVALID_INTEGER &&
                destBuildingInternalIdentifier != PositioningTypes.INVALID_INTEGER &&
                destLevelIndex != PositioningTypes.INVALID_INTEGER &&
                destLatitude != PositioningTypes.INVALID_FLOAT &&
                destLongitude != PositioningTypes.INVALID_FLOAT
        return isRequiredInfoAvailable
    }

    /**
     * Mirrors isDestinationLocationValid for the source fields; the source POI identifier is not
     * checked.
     */
    fun isSourceLocationValid(): Boolean {
        val isRequiredInfoAvailable = siteInternalIdentifier != PositioningTypes.INVALID_INTEGER &&
                srcBuildingInternalIdentifier != PositioningTypes.INVALID_INTEGER &&
                srcLevelIndex != PositioningTypes.INVALID_INTEGER &&
                srcLatitude != PositioningTypes.INVALID_FLOAT &&
                srcLongitude != PositioningTypes.INVALID_FLOAT
        return isRequiredInfoAvailable
    }

    //Private

    private fun getActionFromParams(): PTRDeepLinkAction {
        // The when has no else branch, so the two branches below must cover every value the lookup
        // can return.
        return when (PTRDeepLinkUrlAction.getActionFromString(this.urlAction)) {
            // The checks run in priority order: POI, then category, then building with level, then
            // building alone, then site. For example, an empty POI and category with building 5
            // and level 2 reach the coordinate or level branch.
            PTRDeepLinkUrlAction.Maps -> {
                if (poiInternalIdentifier.isNotEmpty()) {
                    return PTRDeepLinkPoiAction(
                        PTRDeepLinkPoiLocation(
                            siteInternalIdentifier,
                            poiInternalIdentifier
                        )
                    )
                } else if (category.isNotEmpty()){
                    // Reached only when the POI identifier is empty, so a link that carries both a
                    // POI and a category opens the POI.
                    return PTRDeepLinkCategoryAction(
                        PTRDeepLinkSiteLocation(
                            siteInternalIdentifier),
                        category
                    )
                } else if (buildingInternalIdentifier != PositioningTypes.INVALID_INTEGER &&
                    levelIndex != PositioningTypes.INVALID_INTEGER
                ) {
                    // Latitude and longitude are used only inside this branch, so coordinates
                    // without a valid building and level fall through to the building or site
                    // action.
                    if (latitude != PositioningTypes.INVALID_FLOAT &&
                        longitude != PositioningTypes.INVALID_FLOAT) {
                        return PTRDeepLinkCoordinateAction(
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                buildingInternalIdentifier,
                                levelIndex,
                                latitude,
                                longitude
                            )
                        )
                    }
                    // Valid building and level, but at least one coordinate equals the sentinel.
                    return  PTRDeepLinkLevelAction(
                        PTRDeepLinkLevelLocation(
                            siteInternalIdentifier,
                            buildingInternalIdentifier,
                            levelIndex
                        )
                    )
                } else if (buildingInternalIdentifier != PositioningTypes.INVALID_INTEGER) {
                    return  PTRDeepLinkBuildingAction(
                        PTRDeepLinkBuildingLocation(
                            siteInternalIdentifier,
                            buildingInternalIdentifier
                        )
                    )
                } else {
                    // Fallback when neither a building nor a POI or category is given; only the
                    // site identifier is used.
                    return PTRDeepLinkSiteAction(PTRDeepLinkSiteLocation(siteInternalIdentifier))
                }
            }
            // Each end of the route can be a POI or a full coordinate location. Because the cases
            // are tested in order, a source POI wins over valid source coordinates.
            PTRDeepLinkUrlAction.Wayfinding -> {
                val srcPoiAvailable = srcPoiInternalIdentifier.isNotEmpty()
                val destPoiAvailable = destPoiInternalIdentifier.isNotEmpty()
                val srcLocationAvailable = this.isSourceLocationValid()
                val destLocationAvailable = this.isDestinationLocationValid()

                when {
                    // Both POIs present; any coordinate fields are ignored.
                    srcPoiAvailable && destPoiAvailable -> {
                        return PTRDeepLinkStaticPathAction(
                            PTRDeepLinkPoiLocation(siteInternalIdentifier, srcPoiInternalIdentifier),
                            PTRDeepLinkPoiLocation(siteInternalIdentifier, destPoiInternalIdentifier)
                        )
                    }
                    srcPoiAvailable && destLocationAvailable -> {
                        return PTRDeepLinkStaticPathAction(
                            PTRDeepLinkPoiLocation(siteInternalIdentifier, srcPoiInternalIdentifier),
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                destBuildingInternalIdentifier,
                                destLevelIndex,
                                destLatitude,
                                destLongitude
                            )
                        )
                    }
                    srcLocationAvailable && destPoiAvailable -> {
                        return PTRDeepLinkStaticPathAction(
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                srcBuildingInternalIdentifier,
                                srcLevelIndex,
                                srcLatitude,
                                srcLongitude
                            ),
                            PTRDeepLinkPoiLocation(siteInternalIdentifier, destPoiInternalIdentifier)
                        )
                    }
                    // Reached only when neither end has a POI identifier, so both coordinate sets
                    // must pass the validity checks.
                    srcLocationAvailable && destLocationAvailable -> {
                        return PTRDeepLinkStaticPathAction(
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                srcBuildingInternalIdentifier,
                                srcLevelIndex,
                                srcLatitude,
                                srcLongitude
                            ),
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                destBuildingInternalIdentifier,
                                destLevelIndex,
                                destLatitude,
                                destLongitude
                            )
                        )
                    }
                    (!srcPoiAvailable && !srcLocationAvailable) && destLocationAvailable -> {
                        // No source of either kind. This case comes before the POI-only one, so
                        // when the destination has both a POI and valid coordinates, the
                        // coordinates are used here, unlike in the static-path cases above.
                        return PTRDeepLinkPathfindingAction(
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                destBuildingInternalIdentifier,
                                destLevelIndex,
                                destLatitude,
                                destLongitude
                            )
                        )
                    }
                    (!srcPoiAvailable && !srcLocationAvailable) && destPoiAvailable -> {
                        // No source and no valid destination coordinates, so only the destination
                        // POI identifier is used.
                        return PTRDeepLinkPathfindingAction(
                            PTRDeepLinkPoiLocation(siteInternalIdentifier, destPoiInternalIdentifier)
                        )
                    }
                    // A source exists but the destination has neither a POI nor a complete
                    // coordinate set, so the route cannot be built.
                    srcPoiAvailable || srcLocationAvailable -> {
                        //Either we're missing all coordinate based destination information or all coordinate based source information
                        Plog.e("Please enter all of the required fields in your deep link. You can use [isDestinationLocationValid] function to confirm its validity.")
                        // The site identifier is still used, so the link falls back to opening the
                        // site rather than failing.
                        return PTRDeepLinkSiteAction(PTRDeepLinkSiteLocation(siteInternalIdentifier))
                    }
                    else -> {
                        // Neither the source nor the destination is usable; the same site fallback
                        // as above follows.
                        Plog.e("Please enter all of the required fields for the destination in your deep link. (destBuildingInternalIdentifier, destLevelIndex, destLatitude, destLongitude). You can use [isDestinationLocationValid] function to confirm its validity.")
                        return PTRDeepLinkSiteAction(PTRDeepLinkSiteLocation(siteInternalIdentifier))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Passes the possibly null URL to the native function registered under this key. A null
         * result or one of another type makes the cast throw.
         */
        @JvmStatic
        fun getTokenSidBidPoiFromUrl0(url: String?): PTRDeeplinkParams = multiplatform.NativeCore.call("PTRDeeplinkParams.getTokenSidBidPoiFromUrl0", url) as PTRDeeplinkParams

        /**
         * Runs when the companion is initialized, which happens before any of its native calls, so
         * the library is loaded first.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * This function parses the deep link URL and returns the deep link parameters.
         * @param url The URL to parse.
         * @return The deep link parameters.
         */
        fun parseDeepLinkParams(url: String): PTRDeeplinkParams {
            // No validation happens here; whatever the native parser yields is returned as is.
            val params = getParamsFromDeeplinkUrl(url)
            // Must be set before the caller reads action, because the action getter copies this
            // field onto the action it builds.
            params.url = url
            return params
        }

        /**
         * This function validates the deep link URL and returns the error if any.
         * @param url The URL to validate.
         * @return The error if any, null otherwise.
         */
        fun validateDeepLink(url: String): PTRUIError? {
            // Uri.parse does not reject malformed input, so the checks below carry all of the
            // validation.
            val uri = Uri.parse(url)

            // getQueryParameter throws on opaque URIs such as "mailto:x", hence the isHierarchical
            // guard that yields null instead.
            val token = if (uri.isHierarchical) uri.getQueryParameter("t") else null
            // A missing, empty or whitespace-only value counts as absent; for example,
            // "?t=%20&s=3" decodes the token to a single space and fails.
            val hasValidToken = !token.isNullOrBlank()

            val sid = if (uri.isHierarchical) uri.getQueryParameter("s") else null
            val hasValidSid = !sid.isNullOrBlank()

            // Null means both the token and the site are present; no other parameter is checked.
            // Otherwise an error preset with the incompatible QR title and message resources is
            // returned.
            return if (hasValidSid && hasValidToken) null
            else PTRUIError(ErrorCause.QrCodeNotComplete).apply {
                errorIntent = ErrorIntent.PERFORM_QR_CODE_OPERATIONS
                titleStringId = R.string.incompatible_qr_title
                messageStringId = R.string.incompatible_qr_message
            }
        }

        /**
         * Only forwards to the native call, so parseDeepLinkParams has one place that reaches
         * native code.
         */
        private fun getParamsFromDeeplinkUrl(url: String): PTRDeeplinkParams {
            return getTokenSidBidPoiFromUrl0(url)
        }
    }

}
