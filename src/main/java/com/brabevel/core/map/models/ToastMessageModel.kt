/*
 * Models one map toast: its text, colors, icon, display duration, priority and an action callback,
 * plus factories for several fixed toast kinds. Colors come from the shared
 * PTRMapWidgetFragment.theme, read when each model is built. compareTo orders a set of pending
 * toasts, and equals and hashCode decide which of them count as duplicates. Two factory actions
 * take effect outside the model: the return-to-campus toast moves the map and then dismisses
 * itself through the map widget, and the wayfinding toast advertises a failure to listeners.
 */
package com.brabevel.core.map.models

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.brabevel.core.R
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.extensions.getDrawableWithTintColor

/**
 * With the default duration of 0, a model falls into the priority-only branch of compareTo, and
 * backgroundColor is read from the theme for each new instance.
 */
public data class ToastMessageModel(
    val type: String,
    var text: String,
    val textColor: Int? = null,
    var drawable: Drawable? = null,
    var duration: Long = 0,
    var priority: Int = 0,
    var isProgressBarVisible : Boolean = false,
    var backgroundColor: Int = PTRMapWidgetFragment.theme.backgroundColor.v1000,
    var action: () -> Unit = { }
) : Comparable<ToastMessageModel>{

    // This is stamped once at construction and sits outside the constructor, so copy() gets a
    // fresh stamp, and equals, hashCode and the generated component functions ignore it.
    val creationTime = System.currentTimeMillis()

    // This replaces the generated equality with a check on text, textColor, duration and priority
    // only. Two models that differ in type, icon, background or action but share those four values
    // are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ToastMessageModel

        if (text != other.text) return false
        if (textColor != other.textColor) return false
        if (duration != other.duration) return false
        if (priority != other.priority) return false

        return true
    }

    // This hashes the same four fields that equals compares, with a null textColor counting as 0,
    // so equal models hash alike.
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (textColor ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + priority
        return result
    }

    // When neither model has a positive duration, the higher priority sorts first: this 40 and
    // other 20 gives -20. Otherwise the longer duration sorts first: this 3000 and other 0 gives
    // -3000.
    override fun compareTo(other: ToastMessageModel) = if (duration <= 0 && other.duration <= 0) other.priority - priority else (other.duration - duration).toInt()

    override fun toString(): String {
        // This prints type under the label id and leaves out the colors, icon and action.
        return "ToastMessageModel(creationTime=$creationTime, id='$type', text='$text', duration=$duration, priority=$priority)"
    }

    companion object {
        /**
         * Only the relative order of these values affects compareTo, from LOWEST at 10 up to
         * HIGHEST at 50.
         */
        public const val PRIORITY_HIGH = 40
        public const val PRIORITY_LOWEST = 10
        public const val PRIORITY_LOW = 20
        public const val PRIORITY_MEDIUM = 30
        public const val PRIORITY_HIGHEST = 50

        /**
         * These strings fill the type field, which equals and hashCode ignore.
         */
        public const val TYPE_CONTENT_UPDATING = "TOAST_MESSAGE_TYPE_CONTENT_UPDATING"
        public const val TYPE_CONTENT_PREPARING = "TOAST_MESSAGE_TYPE_CONTENT_PREPARING"
        public const val TYPE_ROUTE_UPDATED = "TOAST_MESSAGE_TYPE_ROUTE_UPDATED"
        public const val TYPE_TRACKING_MODE = "TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING"
        public const val TYPE_NO_BLUETOOTH = "TOAST_MESSAGE_TYPE_NO_BLUETOOTH"
        public const val TYPE_CONTENT_UP_TO_DATE = "TOAST_MESSAGE_TYPE_CONTENT_UP_TO_DATE"
        public const val TYPE_TURN_BACK = "TOAST_MESSAGE_TYPE_TURN_BACK"
        public const val TYPE_RETURN_TO_CAMPUS = "TOAST_MESSAGE_TYPE_RETURN_TO_CAMPUS"
        public const val TYPE_WALKING_IMPROVES_ACCURACY = "TOAST_MESSAGE_TYPE_WALKING_IMPROVES_ACCURACY"
        public const val TYPE_WAYFINDING_UNAVAILABLE = "TOAST_MESSAGE_TYPE_WAYFINDING_UNAVAILABLE"

        fun createReturnToCampusToastMessageModel(mapFragment: PTRMapFragment, site: Site, building: Building? = null) : ToastMessageModel {

            // Without a context the model is still built, with an empty message and no icon.
            val message = mapFragment.context?.getString(R.string.return_to_campus) ?: ""
            return ToastMessageModel(
                TYPE_RETURN_TO_CAMPUS,
                message,
                PTRMapWidgetFragment.theme.themeColor.baseColor,
                priority = PRIORITY_HIGH).apply {
                    mapFragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_return_to_campus) }?.let {
                        // The fetched drawable is tinted in place with the theme base color before
                        // it is stored.
                        drawable = it.apply {
                            setTint(
                                PTRMapWidgetFragment.theme.themeColor.baseColor
                            )
                        }
                    }
                    // The action resets tracking mode, then moves the map to the building if one
                    // was given, or else to the site on its default level. If mapDataWorker is
                    // null, nothing happens after the reset.
                    action = {
                        Plog.v("Showing search site: ${site.title}, building: ${building?.title}")
                        mapFragment.trackingModeWorker?.reset()

                        mapFragment.mapDataWorker?.run {

                            if (building != null) {
                                showBuilding(building) {failure ->
                                    failure?.let {
                                        Plog.e("Failed to show search building: ${building.title}: $failure")
                                    }
                                    // this@apply is the model itself, so the toast dismisses
                                    // itself once the move completes, whether or not it failed.
                                    mapFragment.mapWidget?.get()?.dismissToastMessage(this@apply)
                                }
                            } else {
                                showSiteWithDefaultLevel(site, animationType = PTRMapAnimationType.standard) { failure ->
                                    failure?.let {
                                        Plog.e("Failed to show search site: ${site.title}: $failure")
                                    }
                                    mapFragment.mapWidget?.get()?.dismissToastMessage(this@apply)
                                }
                            }

                        }
                    }
            }

        }

        fun createWalkingImprovesAccuracyToastMessageModel(
            mapWidgetFragment: PTRMapWidgetFragment,
            context: Context,
            okAction: () -> Unit = {}
        ): ToastMessageModel {

            val message = context.resources.getString(R.string.walking_improves_accuracy)

            val dialogDismissRunnable = { di: DialogInterface, _: Int ->
                di.dismiss()
            }

            // This opens a low-heading-accuracy error dialog. Continue runs okAction and then
            // closes the dialog, while dismiss only closes it.
            val action: () -> Unit = {
                mapWidgetFragment.showErrorDialog(
                    PTRError.LowHeadingAccuracy,
                    PTRDialog.PtrDialogButtonModel(
                        context.getString(R.string.continue_button_text)
                    ) { di, i ->
                        okAction()
                        dialogDismissRunnable(di, i)
                    },
                    PTRDialog.PtrDialogButtonModel(
                        context.getString(R.string.dismiss)
                    ) { di, i ->
                        dialogDismissRunnable(di, i)
                    }
                )
            }
            return ToastMessageModel(
                TYPE_WALKING_IMPROVES_ACCURACY,
                message,
                PTRMapWidgetFragment.theme.foregroundColor.v600,
                context.getDrawableWithTintColor(R.drawable.ic_follow_the_line, PTRMapWidgetFragment.theme.themeColor.baseColor),
                priority = PRIORITY_LOW,
                action = action
            )
        }

        fun createWayfindingUnavailableToastMessageModel(
            mapWidgetFragment: PTRMapWidgetFragment,
            context: Context): ToastMessageModel {

            val message = context.resources.getString(R.string.wayfinding_unavailable)

            return ToastMessageModel(
                TYPE_WAYFINDING_UNAVAILABLE,
                message,
                PTRMapWidgetFragment.theme.foregroundColor.v600,
                context.getDrawableWithTintColor(R.drawable.ic_indoor_wayfinding_unavailable, PTRMapWidgetFragment.theme.dangerColor.v500),
                priority = PRIORITY_HIGH
            ).apply {
                action = {
                    // Reports the failure to every map widget listener
                    val error = PTRError.WayfindingUnavailable
                    mapWidgetFragment.advertise(WayfindingUnavailableFailureAction(error))
                }
            }
        }

        fun createTurnBackToastMessage(context: Context): ToastMessageModel? {
            // This is the only factory that overrides backgroundColor. It puts text and icon in
            // foreground v1000 on the theme alert color, at the highest priority.
            return ToastMessageModel(
                TYPE_TURN_BACK,
                context.resources.getString(R.string.turn_back),
                PTRMapWidgetFragment.theme.foregroundColor.v1000,
                context.getDrawableWithTintColor(R.drawable.rotate_back, PTRMapWidgetFragment.theme.foregroundColor.v1000),
                priority = PRIORITY_HIGHEST,
                backgroundColor = PTRMapWidgetFragment.theme.alertColor.v600
            )
        }

    }
}
