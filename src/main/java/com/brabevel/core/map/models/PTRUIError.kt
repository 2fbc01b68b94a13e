/*
 * Turns an error cause into what a dialog needs: title, message, image, up to two buttons and a
 * layout type. The fields start out as generic text and a generic image. One of the setAs methods
 * then overwrites them for a particular case. toPTRDialogModel reads them last, looking up the
 * strings in a Context. The setters only assign fields and never reset them. Any field a branch
 * leaves alone keeps its default or the value an earlier setter gave it. So the final dialog
 * depends on which setters ran and in what order.
 */
package com.brabevel.core.map.models

import android.content.Context
import com.brabevel.core.R.drawable
import com.brabevel.core.R.string
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.views.helper_views.PTRDialog

/**
 * The constructor's errorCause chooses the branch in setAsPathFindingError. setAsBluetoothError
 * and errorCode instead read the inherited cause.
 */
class PTRUIError(private val errorCause: ErrorCause) : PTRBaseError(errorCause) {
    var primaryButtonModel: PTRButtonModel? = null
    var secondaryButtonModel: PTRButtonModel? = null
    /**
     * Nothing in this class assigns it, so it stays null until code elsewhere in the module sets
     * it. It matters only through errorCode.
     */
    internal var errorIntent: ErrorIntent? = null
    var titleStringId: Int = string.ptr_error_title_generic
    var messageStringId: Int = string.ptr_error_message_generic
    var drawableResId: Int = drawable.error_generic
    /**
     * Only the settings-related branches change this to Step. Every other path leaves Classic, or
     * whatever value was set before.
     */
    internal var dialogType: PTRUIDialogType = PTRUIDialogType.Classic
    /**
     * Recomputed on every read, so a later change to errorIntent changes the code that
     * toPTRDialogModel puts into the dialog.
     */
    val errorCode get() = cause.getErrorCode(errorIntent)

    /**
     * The callback goes only into the primary button of the three settings cases and NoPosition.
     * The remaining branches install no-op buttons and ignore it.
     */
    internal fun setAsPathFindingError(
        function: (() -> Unit)? = null
    ) {
        when (errorCause) {
            ErrorCause.LocationServicesNotEnabled -> {
                titleStringId = string.ob_location_services_title
                messageStringId = string.ob_location_services_description
                drawableResId = drawable.ic_no_location_services
                primaryButtonModel = PTRButtonModel(string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
                // Three step strings, shown as a checklist that takes the user from app settings
                // to switching location on.
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        string.step_app_settings,
                        string.step_location,
                        string.step_location_on
                    )
                )
            }

            ErrorCause.LocationPermissionsNotGranted -> {
                titleStringId = string.location_permission_title
                messageStringId = string.location_permission_description
                drawableResId = drawable.ic_location_access
                primaryButtonModel = PTRButtonModel(string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        string.step_app_settings,
                        string.step_permissions,
                        string.step_location,
                        string.step_only_while_use
                    )
                )
            }

            ErrorCause.AccuracyAuthorizationNotGranted -> {
                titleStringId = string.precise_location_permission_title
                messageStringId = string.precise_location_permission_description
                drawableResId = drawable.ic_precise_location
                primaryButtonModel = PTRButtonModel(string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        string.step_app_settings,
                        string.step_permissions,
                        string.step_location,
                        string.step_precise_location,
                    )
                )
            }

            // There is no step list here, so the dialog keeps its existing type. A retry button
            // carries the callback.
            ErrorCause.NoPosition -> {
                titleStringId = string.position_not_ready_title
                messageStringId = string.position_not_ready_description
                drawableResId = drawable.ic_no_position
                primaryButtonModel = PTRButtonModel(string.try_again, function)
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            // Explore map and dismiss both do nothing beyond closing, since their lambdas are
            // empty.
            ErrorCause.WayFindingOnlyWorksOnSite -> {
                titleStringId = string.wayfinding_campus_title
                messageStringId = string.wayfinding_campus_message
                drawableResId = drawable.ic_wayfinding_only_campus
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            else -> {
                // Any cause not matched above, for example a Bluetooth cause, shows the generic
                // route-unavailable dialog.
                titleStringId = string.route_unavailable_title
                messageStringId = string.route_unavailable_description
                drawableResId = drawable.ic_route_unavailable
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }
        }
    }

    /**
     * Site is the only stage that hands the callback to a button. Building, Level, Poi and
     * Category call it at once, inside this method, before any field is set.
     */
    internal fun setAsShowApiError(stage: SHOW_API_STAGES, function: (() -> Unit)? = null) {
        // Set before the when, so that stages hitting the empty else still get this title while
        // their message, image and buttons stay unchanged.
        titleStringId = string.location_not_available
        when(stage){
            SHOW_API_STAGES.Site -> {
                messageStringId = string.location_not_available_site_message
                drawableResId = drawable.error_generic
                primaryButtonModel = PTRButtonModel(string.try_again, function)
                // Set to null so that a dismiss button from an earlier setter does not remain; the
                // dialog then shows a single button.
                secondaryButtonModel = null
            }

            SHOW_API_STAGES.Building -> {
                function?.invoke()
                titleStringId = string.location_not_available
                messageStringId = string.location_not_available_building_message
                drawableResId = drawable.error_generic
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            SHOW_API_STAGES.Level -> {
                function?.invoke()
                titleStringId = string.location_not_available
                // Level and Poi share the same message text.
                messageStringId = string.location_not_available_location_message
                drawableResId = drawable.error_generic
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            SHOW_API_STAGES.Poi -> {
                function?.invoke()
                titleStringId = string.location_not_available
                messageStringId = string.location_not_available_location_message
                drawableResId = drawable.error_generic
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            SHOW_API_STAGES.Category -> {
                function?.invoke()
                // Category is the only stage that replaces the shared title set above.
                titleStringId = string.quick_access_category_title
                messageStringId = string.quick_access_category_message
                drawableResId = drawable.error_generic
                primaryButtonModel = PTRButtonModel(string.explore_map) { }
                secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            }

            else -> {}
        }


    }

    /**
     * Only changes anything when the cause is BluetoothNotEnabled or
     * BluetoothPermissionsNotGranted; any other cause leaves every field as it was.
     */
    internal fun setAsBluetoothError(primaryButtonAction: () -> Unit) {
        if (cause == ErrorCause.BluetoothNotEnabled) {
            titleStringId = string.bluetooth_services_title
            messageStringId = string.bluetooth_services_description
            drawableResId = drawable.ic_no_bluetooth_permission
            // The action is wrapped in a new lambda rather than passed on directly, so each button
            // press calls it afresh.
            primaryButtonModel = PTRButtonModel(string.enable_bluetooth) { primaryButtonAction() }
            secondaryButtonModel = PTRButtonModel(string.dismiss) { }
        } else if (cause == ErrorCause.BluetoothPermissionsNotGranted) {
            titleStringId = string.bluetooth_permission_title
            messageStringId = string.bluetooth_services_description
            drawableResId = drawable.ic_no_bluetooth_permission
            primaryButtonModel =
                PTRButtonModel(string.go_to_settings) { primaryButtonAction() }
            secondaryButtonModel = PTRButtonModel(string.dismiss) { }
            // Only the permission case gets steps. The not-enabled case keeps whatever dialogType
            // was there before.
            dialogType = PTRUIDialogType.Step(
                listOf(
                    string.step_app_settings,
                    string.step_permissions,
                    string.step_bluetooth,
                    string.step_allow
                )
            )
        }
    }

    /**
     * Looks up strings with the given Context at call time, so call it after the setter that picks
     * the case. Null button models stay null, and dialogType is not passed on.
     */
    internal fun toPTRDialogModel(context: Context): PTRDialog.PtrDialogModel {
        return PTRDialog.PtrDialogModel(
            drawableResId,
            context.getString(titleStringId),
            context.getString(messageStringId),
            primaryButtonModel?.toPTRDialogButtonModel(context),
            secondaryButtonModel?.toPTRDialogButtonModel(context),
            this.errorCode
        )
    }
}
