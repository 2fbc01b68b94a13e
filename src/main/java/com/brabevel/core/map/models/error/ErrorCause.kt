/*
 * Enumerates error causes, each carrying a numeric code, a default description and an
 * ErrorCategory. getErrorCode joins the category's code, this cause's number and, when one is
 * given, an ErrorIntent's code into a dot-separated string, so the same cause can be reported
 * under different intents. getMessageWithPlaceholder lets some causes splice a caller-supplied
 * value, such as an id or index, into a more specific message, and falls back to the fixed
 * description for the rest. Both methods only read the constructor properties, and the enum holds
 * no mutable state.
 */
package com.brabevel.core.map.models.error

/**
 * errorCode is set explicitly rather than taken from the ordinal. It runs 1 to 64 in declaration
 * order, then jumps to 76 for the last constant, whose ordinal is 64. Anything that needs the
 * numeric code must read errorCode, not ordinal.
 */
enum class ErrorCause(val errorCode: Int, val description: String, val errorCategory: ErrorCategory) {
    /**
     * Codes 1 to 9 all fall under DataLoadingErrors, and each later block shares one category in
     * the same way. Codes are therefore grouped by category as well as being unique.
     */
    InvalidSiteId(1, "Incoming site id is not valid integer", ErrorCategory.DataLoadingErrors),
    CouldntFetchSite(2, "Data manager did not return site", ErrorCategory.DataLoadingErrors),
    CouldntFetchBuilding(3, "Data manager did not return building", ErrorCategory.DataLoadingErrors),
    CouldntFetchLevel(4, "Data manager did not return level", ErrorCategory.DataLoadingErrors),
    CouldntFetchPoi(5, "Data manager did not return poi", ErrorCategory.DataLoadingErrors),
    CouldntFetchPathSession(6, "Data manager did not return path session", ErrorCategory.DataLoadingErrors),
    PathManagerNotReady(7, "Path Manager is not ready for pathfinding", ErrorCategory.DataLoadingErrors),
    PositionManagerNull(8, "Position Manager is null", ErrorCategory.DataLoadingErrors),
    CouldntFetchCategory(9, "Data Manager did not return category", ErrorCategory.DataLoadingErrors),

    NoDefaultLevel(10, "Building doesn't have a default level", ErrorCategory.ConfigurationErrors),
    NoSiteForLocation(11, "There is no site attached to location property", ErrorCategory.ConfigurationErrors),
    NoBuildingForLocation(12, "There is no building attached to location property", ErrorCategory.ConfigurationErrors),
    NoLevelForLocation(13, "There is no building attached to level property", ErrorCategory.ConfigurationErrors),
    NoSiteForDestinationLocation(14, "Destination location doesn't have site", ErrorCategory.ConfigurationErrors),
    NoStyleJsonUrl(15, "Since no style json url is found in configuration, map can not be loaded", ErrorCategory.ConfigurationErrors),
    NoMapBaseUrl(16, "Since no map base url is found in configuration, map can not be loaded", ErrorCategory.ConfigurationErrors),
    /**
     * Shares its description text with MapBaseUrlInvalid, so only errorCode tells the two apart in
     * reports.
     */
    StyleJsonUrlInvalid(17, "Incoming url is invalid", ErrorCategory.ConfigurationErrors),
    MapBaseUrlInvalid(18, "Incoming url is invalid", ErrorCategory.ConfigurationErrors),
    NoBuildingZoomLevel(19, "Building doesn't have a zoom level", ErrorCategory.ConfigurationErrors),

    NoLevelForBuilding(20, "Building doesn't have a level", ErrorCategory.MaplibreFailure),
    MapNotLoaded(21, "No Internet Connection", ErrorCategory.MaplibreFailure),
    MaplibreCameraError(22, "Camera cannot focus to given geometry", ErrorCategory.MaplibreFailure),
    SourcesAlreadySet(23, "Since sources already set, maplibre couldn't be initialized", ErrorCategory.MaplibreFailure),
    MapNotRenderedFully(24, "Map tiles couldn't be rendered in timeout", ErrorCategory.MaplibreFailure),
    MapDidNotStartRender(25, "Map tiles didn't start rendering", ErrorCategory.MaplibreFailure),
    MapDidNotFinishLoading(26, "Map tiles didn't finish loading", ErrorCategory.MaplibreFailure),
    NoValidLocationToFocus(27, "Invalid coordinate to focus", ErrorCategory.MaplibreFailure),
    NoMaplibreStyle(28, "Maplibre map doesn't have a style", ErrorCategory.MaplibreFailure),
    NoSourceSelected(29, "There is no source for selected layer", ErrorCategory.MaplibreFailure),
    NoQuickAccessLayer(30, "There is no quick access layer", ErrorCategory.MaplibreFailure),
    NoQuickAccessSource(31, "There is no quick access source", ErrorCategory.MaplibreFailure),
    NoSourcePath(32, "There is no path source", ErrorCategory.MaplibreFailure),
    NoLayerPath(33, "There is no path layer", ErrorCategory.MaplibreFailure),
    NoSourceTransitions(34, "There is no transitions layer source", ErrorCategory.MaplibreFailure),
    NoSourceCustomAnnotation(35, "There is no custom annotations layer source", ErrorCategory.MaplibreFailure),
    NoSourceCustomFeatures(36, "There is no custom features layer source", ErrorCategory.MaplibreFailure),
    LayerAlreadyExists(37, "Layer already exists", ErrorCategory.MaplibreFailure),

    CouldntCalculatePathSession(38, "Path session couldn't be calculated", ErrorCategory.WayFindingFailure),
    ActivePathSession(39, "Since there is an active path session, cannot focus POI", ErrorCategory.WayFindingFailure),
    PathSessionFailed(40, "Path session is failed", ErrorCategory.WayFindingFailure),
    WayFindingOnlyWorksOnSite(41, "Wayfinding only works within campus", ErrorCategory.WayFindingFailure),
    CouldntCalculatePath(42, "Couldn't calculate path", ErrorCategory.WayFindingFailure),

    NoPosition(43, "No valid current location", ErrorCategory.BlueDotFailure),

    PointrFailedToStart(44, "Pointr is failed to start", ErrorCategory.PointrFailure),
    PointrNotRunning(45, "Pointr state turned not running while it should be running", ErrorCategory.PointrFailure),
    ValidationFailed(46, "Key validations are failed during Pointr start", ErrorCategory.PointrFailure),
    RegistrationFailed(47, "Registrations are failed during Pointr start", ErrorCategory.PointrFailure),
    NoInternet(48, "User doesn't have internet connection during Pointr start", ErrorCategory.PointrFailure),
    InvalidDeeplinkUrl(49, "Deeplink is invalid during Pointr start", ErrorCategory.PointrFailure),

    LocationServicesNotEnabled(50, "Since location services is not enabled, we can't find the position", ErrorCategory.PermissionError),
    LocationPermissionsNotGranted(51, "Since location permission is not granted, we can't find the position", ErrorCategory.PermissionError),
    BluetoothPermissionsNotGranted(52, "Since Bluetooth permission is not granted, we can't find the position", ErrorCategory.PermissionError),
    BluetoothNotEnabled(53, "Since Bluetooth is not enabled, we can't find the position", ErrorCategory.PermissionError),

    CouldntFetchPoiDetails(54, "POI details couldn't be fetched", ErrorCategory.InternalError),
    GivenSiteNull(55, "Given site is null while it shouldn't", ErrorCategory.InternalError),
    GivenBuildingNull(56, "Given building is null while it shouldn't", ErrorCategory.InternalError),
    CouldntCreateSiteBounds(57, "Couldn't create bounding box for site with location", ErrorCategory.InternalError),
    CameraBoundsNotCreated(58, "Camera bounds could not be created", ErrorCategory.InternalError),
    HighAltitudeCameraBoundsNotCreated(59, "High Altitude Camera For Bounds could not be created", ErrorCategory.InternalError),
    OverviewCameraBoundsNotCreated(60, "Overview Camera For Bounds could not be created",ErrorCategory.InternalError),
    MapWidgetObjectNotLoaded(61, "Map widget object is not loaded while it should",ErrorCategory.InternalError) ,
    MapViewBindingNull(62, "View is null due to Android Lifecycle issues", ErrorCategory.InternalError),
    CouldntCreateBuildingBounds(63, "Couldn't create bounding box for the building", ErrorCategory.InternalError),

    QrCodeNotComplete(64, "Token or site id is missing in URL", ErrorCategory.QRError),

    /**
     * Although it is listed last, this cause belongs to PermissionError with codes 50 to 53, not
     * to QRError like the entry before it.
     */
    AccuracyAuthorizationNotGranted(76, "Since location accuracy authorization is not granted, we can't find the position", ErrorCategory.PermissionError);

    /**
     * Builds "category.code", or "category.code.intent" when an intent is given. For example, if
     * DataLoadingErrors had a category code of 2 and the intent code were 5, CouldntFetchSite
     * would give "2.2.5", and "2.2" without an intent. The null default lets callers omit the
     * intent.
     */
    fun getErrorCode(errorIntent: ErrorIntent? = null): String {
        return if (errorIntent != null) {
            "${errorCategory.getCategoryCode()}.$errorCode.${errorIntent.getIntentCode()}"
        } else {
            "${errorCategory.getCategoryCode()}.$errorCode"
        }
    }

    /**
     * Only args[0] is ever used, and any further arguments are ignored. It is inserted through
     * string templating, so an argument of any type is rendered by its toString.
     */
    fun getMessageWithPlaceholder(vararg args: Any = emptyArray()): String {
        // Returning early here guarantees that args[0] exists in every branch below, so no branch
        // indexes an empty array. With no arguments, every cause yields its plain description.
        if (args.isEmpty()) return description
        // Causes not named in this when, such as PathSessionFailed, reach the else branch and
        // return the plain description even when arguments are passed.
        return when (this) {
            // Example: InvalidSiteId with "abc" gives "Incoming site : abc is not valid integer".
            InvalidSiteId -> {
                "Incoming site : ${args[0]} is not valid integer"
            }
            // NoSiteForLocation and NoBuildingForLocation are listed explicitly, but they still
            // ignore their arguments and return the fixed description.
            NoSiteForLocation -> description
            CouldntFetchSite -> {
                "Data manager did not return site with id : ${args[0]}"
            }
            NoBuildingForLocation -> description
            CouldntFetchBuilding -> {
                "Data manager did not return building with id : ${args[0]}"
            }
            // Here args[0] is treated as a level index within the building. For instance, 3 yields
            // "Building doesn't have a level at index : 3".
            NoLevelForBuilding -> {
                "Building doesn't have a level at index : ${args[0]}"
            }
            CouldntFetchLevel -> {
                "Data manager did not return level for index : ${args[0]}"
            }
            CouldntFetchCategory -> {
                "Data Manager didn't return category : ${args[0]}"
            }
            // The argument follows "id :" with no space, so 7 gives "Building id :7 doesn't have a
            // default level".
            NoDefaultLevel -> {
                "Building id :${args[0]} doesn't have a default level"
            }
            NoBuildingZoomLevel -> {
                "Building id :${args[0]} doesn't have a zoom level"
            }
            CouldntFetchPoiDetails -> {
                "POI details couldn't be fetched for poi id : ${args[0]}"
            }
            CouldntFetchPoi -> {
                "Data manager did not return poi with id : ${args[0]}"
            }
            CouldntCreateSiteBounds -> {
                "Couldn't create bounding box for the returned site with id : ${args[0]}"
            }
            // This message describes the argument as a level, whereas the site variant above takes
            // a site id.
            CouldntCreateBuildingBounds -> {
                "Couldn't create bounding box for the building for level  : ${args[0]}"
            }
            else -> description
        }
    }
}
