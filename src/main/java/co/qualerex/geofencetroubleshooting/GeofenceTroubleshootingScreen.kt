/*
 * Shows a geofence troubleshooting screen. A top bar wraps content that is loaded asynchronously,
 * and that content is one of three things: a loading overlay, an error notice with a retry action,
 * or a list of status rows built from AutoCheckSettings. GeofenceTroubleshootingScreen only routes
 * state and callbacks into AsyncContent. GeofenceTroubleshootingContent turns the settings fields
 * into rows grouped under headers, with a scrolling list above a fixed submit button. MapPreview
 * draws the geofence circle on a lite-mode map and fits the camera to it once the map has loaded.
 * Every user action goes back up through the supplied lambdas; the only state kept here is
 * remembered scroll, camera and bounds.
 */
package co.qualerex.geofencetroubleshooting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider as MaterialDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import scaffold.AppScaffold as TopBar
import buttons.AppButton
import co.qualerex.compose.button.Style
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckInState
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.Circle as MapCircle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import ui.empty.EmptyNotice
import geo.Circle
import geo.LatLng2
import geo.computeOffset
import loading.LoadingOverlay
import placeholder.AsyncContent
import resources.R
import settings.StatusRow
import settings.StatusTextRow
import theme.ActiveColor
import theme.AppTypography
import theme.BorderColor
import theme.DividerColor
import theme.HeaderTextColor
import theme.InactiveColor
import theme.shapes

/**
 * Entry point of the screen. autoCheck is handed to AsyncContent as its data, so the content
 * lambda receives a non-null AutoCheckSettings. Note that the content's locationEnabled flag comes
 * from showLocationEnabled, which defaults to true, and not from the locationEnabled parameter.
 */
@Composable
fun GeofenceTroubleshootingScreen(
    autoCheck: AutoCheckSettings?,
    log: LogData?,
    locationEnabled: Boolean,
    error: GeofenceTroubleshootingState.Error?,
    modifier: Modifier = Modifier,
    /* Event handlers */
    onUpClick: () -> Unit,
    onAutoCheckInClick: () -> Unit,
    onAutoCheckOutClick: () -> Unit,
    onBatterySaverClick: () -> Unit,
    onWiFiClick: () -> Unit,
    onRequestLocationEnabled: () -> Unit,
    onOpenLocationAccuracySetting: () -> Unit,
    onRequestPreciseLocationPermission: () -> Unit,
    onOpenApplicationSettings: () -> Unit,
    onRequestBackgroundLocationPermission: () -> Unit,
    onSubmitClick: (LogData) -> Unit,
    onRefresh: () -> Unit,
    showLocationEnabled: Boolean = true,
) {
    // The scaffold supplies innerPadding, which is applied before fillMaxSize so the async content
    // sits below the top bar instead of under it. The refresh callback serves both the error
    // notice button and AsyncContent's onRetry.
    TopBar(
        title = { Text(stringResource(R.string.geofence_troubleshooting)) },
        modifier = modifier.fillMaxSize(),
        onUpClick = onUpClick,
        content = { innerPadding ->
            AsyncContent(
                data = autoCheck,
                modifier =
                    Modifier
                        .padding(innerPadding)
                        .fillMaxSize(),
                isLoading = locationEnabled,
                error = error,
                content = {
                    GeofenceTroubleshootingContent(
                        locationEnabled = showLocationEnabled,
                        autoCheck = it,
                        log = log,
                        onAutoCheckInClick = onAutoCheckInClick,
                        onAutoCheckOutClick = onAutoCheckOutClick,
                        onBatterySaverClick = onBatterySaverClick,
                        onWiFiClick = onWiFiClick,
                        onRequestLocationEnabled = onRequestLocationEnabled,
                        onOpenLocationAccuracySetting = onOpenLocationAccuracySetting,
                        onRequestPreciseLocationPermission =
                            onRequestPreciseLocationPermission,
                        onOpenApplicationSettings = onOpenApplicationSettings,
                        onRequestBackgroundLocationPermission =
                            onRequestBackgroundLocationPermission,
                        onSubmitClick = onSubmitClick,
                    )
                },
                loadingContent = {
                    LoadingOverlay(locationEnabled)
                },
                errorContent = {
                    EmptyNotice(
                        it.exception,
                        onRefresh,
                        Modifier.fillMaxWidth(),
                    )
                },
                onRetry = onRefresh,
            )
        },
    )
}

/**
 * Lays the settings out as a weighted, scrollable column of sections: map, title, auto check,
 * battery, location and permissions. The submit button sits outside that column.
 */
@Composable
private fun GeofenceTroubleshootingContent(
    locationEnabled: Boolean,
    autoCheck: AutoCheckSettings,
    log: LogData?,
    onAutoCheckInClick: () -> Unit,
    onAutoCheckOutClick: () -> Unit,
    onBatterySaverClick: () -> Unit,
    onWiFiClick: () -> Unit,
    onRequestLocationEnabled: () -> Unit,
    onOpenLocationAccuracySetting: () -> Unit,
    onRequestPreciseLocationPermission: () -> Unit,
    onOpenApplicationSettings: () -> Unit,
    onRequestBackgroundLocationPermission: () -> Unit,
    onSubmitClick: (LogData) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read once here and passed to checkInReasons and checkOutReasons, which build
    // the text for the restricted rows.
    val context = LocalContext.current
    Column(modifier) {
        // With weight(1f), this column takes all the height left after the divider and button. The
        // list therefore scrolls while the submit button stays pinned at the bottom.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 16.dp),
        ) {
            // When the map is not shown, a placeholder takes its place.
            if (locationEnabled) {
                MapPreview(
                    autoCheck.geofence,
                    autoCheck.showUserLocation,
                    Modifier.semantics(mergeDescendants = true) { testTag = "mapPreview" },
                )
            } else {
                // The placeholder uses the same 120 dp height, 16 dp horizontal padding and card
                // shape as MapPreview, so the rows below sit in the same position whether or not
                // the map is drawn.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .padding(horizontal = 16.dp)
                        .background(InactiveColor, shapes.card),
                )
            }
            Text(
                text = stringResource(R.string.troubleshooting_title),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                lineHeight = 21.sp,
                style = AppTypography.title,
            )
            Header(R.string.auto_check_header)
            // Each auto check-in state picks its own row and test tag. An enabled state shows
            // reason text from checkInReasons, while Never and Always show an on/off status. Any
            // other state matches the else branch and draws no row, but the divider that follows
            // is still drawn.
            when (autoCheck.autoCheckInState) {
                is AutoCheckInEnabled ->
                    StatusTextRow(
                        R.string.auto_check_in,
                        checkInReasons(autoCheck.autoCheckInState as AutoCheckInEnabled, context),
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckInUnavailable" },
                    )
                // Only the off state gets a click handler, so tapping the row is the way to turn
                // auto check-in on.
                AutoCheckInState.AutoCheckInNever ->
                    StatusRow(
                        R.string.auto_check_in,
                        false,
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckInOff" },
                        onAutoCheckInClick,
                    )
                // The on state passes no click handler, so this row has no action attached.
                AutoCheckInState.AutoCheckInAlways ->
                    StatusRow(
                        R.string.auto_check_in,
                        true,
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckInOn" },
                    )
                else -> {}
            }
            Divider()
            // This mirrors the check-in block. A restricted state shows reason text, Never is the
            // only clickable case, and unmatched states draw nothing.
            when (autoCheck.autoCheckOutState) {
                is AutoCheckOutRestricted ->
                    StatusTextRow(
                        R.string.auto_check_out,
                        checkOutReasons(autoCheck.autoCheckOutState as AutoCheckOutRestricted, context),
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckOutUnavailable" },
                    )
                AutoCheckOutState.AutoCheckOutNever ->
                    StatusRow(
                        R.string.auto_check_out,
                        false,
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckOutOff" },
                        onAutoCheckOutClick,
                    )
                AutoCheckOutState.AutoCheckOutAlways ->
                    StatusRow(
                        R.string.auto_check_out,
                        true,
                        Modifier.semantics(mergeDescendants = true) { testTag = "autoCheckOutOn" },
                    )
                else -> {}
            }
            Divider()
            Header(R.string.battery_header)
            // The colour is chosen explicitly from the same exemption flag that drives the row's
            // status.
            StatusRow(
                R.string.battery_saver_exemptions,
                autoCheck.isBatterySaverExempt,
                Modifier.semantics(mergeDescendants = true) { testTag = "batterySaverExemptions" },
                onBatterySaverClick,
                color = if (autoCheck.isBatterySaverExempt) ActiveColor else InactiveColor,
            )
            Divider()
            Header(R.string.location_header)
            // Tapping the Wi-Fi row always calls onWiFiClick, whatever the current state.
            StatusRow(
                R.string.wifi,
                autoCheck.isWiFiEnabled,
                Modifier.semantics(mergeDescendants = true) { testTag = "wiFi" },
                onWiFiClick,
            )
            Divider()
            StatusRow(
                R.string.location_enabled,
                autoCheck.isLocationEnabled,
                Modifier.semantics(mergeDescendants = true) { testTag = "locationEnabled" },
                onRequestLocationEnabled,
            )
            // The accuracy row after this divider passes an extra flag that is true only when
            // location is on and accuracy is off. For example, location on and accuracy off gives
            // true. With location off, the flag is false whatever the accuracy value, and the row
            // colour falls back to InactiveColor.
            Divider()
            // Accuracy only matters once location itself is enabled
            StatusRow(
                R.string.google_location_accuracy,
                autoCheck.isGoogleLocationAccuracyEnabled,
                Modifier.semantics(mergeDescendants = true) { testTag = "googleLocationAccuracy" },
                onOpenLocationAccuracySetting,
                autoCheck.isLocationEnabled && !autoCheck.isGoogleLocationAccuracyEnabled,
                if (autoCheck.isLocationEnabled) ActiveColor else InactiveColor,
            )
            Divider()
            Header(R.string.permissions_header)
            // Falls back to the app settings when the permission can't be requested directly
            StatusRow(
                R.string.precise_location,
                autoCheck.isPreciseLocationGranted,
                Modifier.semantics(mergeDescendants = true) { testTag = "preciseLocation" },
                if (autoCheck.canRequestPreciseLocation) {
                    onRequestPreciseLocationPermission
                } else {
                    onOpenApplicationSettings
                },
            )
            Divider()
            // The background location row depends on precise location. Its extra flag is true only
            // when precise location is granted and background location is not, and its colour is
            // InactiveColor until precise location is granted. The 30 dp bottom padding leaves
            // space at the end of the scrolling list.
            StatusRow(
                R.string.background_location,
                autoCheck.isBackgroundLocationGranted,
                Modifier
                    .padding(bottom = 30.dp)
                    .semantics(mergeDescendants = true) { testTag = "backgroundLocation" },
                if (autoCheck.canRequestBackgroundLocation) {
                    onRequestBackgroundLocationPermission
                } else {
                    onOpenApplicationSettings
                },
                autoCheck.isPreciseLocationGranted && !autoCheck.isBackgroundLocationGranted,
                if (autoCheck.isPreciseLocationGranted) ActiveColor else InactiveColor,
            )
        }
        // A thin border separates the scrolling list from the fixed button area.
        MaterialDivider(thickness = 0.5.dp, color = BorderColor)
        // The button is always drawn and clickable. If log is null, the click does nothing, so
        // onSubmitClick is only ever called with real LogData.
        AppButton(
            text = stringResource(R.string.submit),
            onClick = { log?.let { onSubmitClick(it) } },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 7.5.dp, end = 16.dp, bottom = 16.dp),
            style = Style.Wide,
        )
    }
}

/**
 * A section title. Its 24 dp top padding separates each group of rows from the row above it.
 */
@Composable
private fun Header(textRes: Int) {
    Text(
        text = stringResource(textRes),
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
        style = AppTypography.label.copy(color = HeaderTextColor),
    )
}

/**
 * The 16 dp horizontal inset keeps dividers aligned with the padded rows.
 */
@Composable
private fun Divider(modifier: Modifier = Modifier) {
    MaterialDivider(
        modifier = modifier.padding(horizontal = 16.dp),
        color = DividerColor,
    )
}

/**
 * Draws the geofence as a translucent circle on a lite-mode map. It adds the device location layer
 * and a fused location source only when showUserLocation is true.
 */
@Composable
private fun MapPreview(
    circle: Circle,
    showUserLocation: Boolean,
    modifier: Modifier = Modifier,
) {
    // This camera state starts at the default position. It is moved onto the geofence only after
    // the map reports it has loaded.
    val cameraPositionState = rememberCameraPositionState()
    // Bounds spanning the geofence from its northern to its southern edge
    val bounds =
        remember(circle) {
            // Headings of 0 and 180 degrees put these points one radius due north and due south of
            // the centre. A 100 m radius therefore gives bounds 200 m tall, and the east-west span
            // comes only from the viewport's aspect ratio. The bounds are remembered per circle,
            // so they are recomputed only when the circle changes.
            val north = computeOffset(circle.center, circle.radius, 0.0).toLatLng()
            val south = computeOffset(circle.center, circle.radius, 180.0).toLatLng()
            LatLngBounds.builder().include(north).include(south).build()
        }
    // The same flag drives both the map's my-location layer and the choice of locationSource
    // below. The source is null whenever the layer is off.
    val mapProperties = MapProperties(isMyLocationEnabled = showUserLocation)
    // Lite mode renders a static map image, and the map toolbar is disabled. The camera move runs
    // in onMapLoaded because newLatLngBounds needs the map to have been laid out with a size. Zero
    // padding fits the north and south points flush to the map edges.
    GoogleMap(
        modifier =
            modifier
                .fillMaxWidth()
                .height(120.dp)
                .padding(horizontal = 16.dp)
                .clip(shapes.card),
        cameraPositionState = cameraPositionState,
        googleMapOptionsFactory = { GoogleMapOptions().liteMode(true) },
        properties = mapProperties,
        locationSource =
            if (mapProperties.isMyLocationEnabled) FusedLocationUpdates(LocalContext.current) else null,
        uiSettings = MapUiSettings(mapToolbarEnabled = false),
        onMapLoaded = {
            cameraPositionState.move(CameraUpdateFactory.newLatLngBounds(bounds, 0))
        },
    ) {
        // Fill and stroke share one translucent colour, so the edge does not stand out from the
        // area. The stroke width is converted from 1 dp to pixels, the unit this parameter is
        // given in.
        MapCircle(
            center = LatLng(circle.center.lat, circle.center.lng),
            fillColor = Color(0x330072EF),
            radius = circle.radius,
            strokeColor = Color(0x330072EF),
            strokeWidth = with(LocalDensity.current) { 1.dp.toPx() },
            tag = "circle",
        )
    }
}

/**
 * Converts the app's geo coordinate type into the Maps SDK LatLng that LatLngBounds.include
 * expects, copying the latitude and longitude unchanged.
 */
private fun LatLng2.toLatLng(): LatLng = LatLng(lat, lng)
