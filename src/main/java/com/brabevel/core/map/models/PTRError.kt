package com.brabevel.core.map.models

/**
 * The failures the SDK reports to the host.
 */
enum class PTRError {
    NoSite,
    NoBuilding,
    NoLevel,
    NoPoi,
    NoPoiCategory,
    NoPath,
    NoLocation,
    NoLocationPermission,
    NoLocationServices,
    NoBluetoothPermission,
    NoBluetooth,
    WayfindingUnavailable,
    LowHeadingAccuracy;

    /** The dialog model shown for this error, set where the error is raised. */
    var ptrUIError: PTRUIError? = null

    /** For an error shown without a UI error: what its dialog's retry and dismiss buttons do. */
    var retryAction: (() -> Unit)? = null
    var dismissAction: (() -> Unit)? = null

    val message: String get() = ptrUIError?.message ?: name

    companion object {
        /**
         * Why a path could not be found or followed right now, from the permissions, services and
         * the current position.
         */
        val pathFailureReason: PTRBaseError
            get() = PTRBaseError.getPathFailureReason()
    }
}

/**
 * The error as the analytics events report it: its message and code.
 */
fun PTRBaseError.getAnalyticsDescription(): String = createErrorMessage()

/** The error as the analytics events report it: its dialog error's description, else its name. */
fun PTRError.getAnalyticsDescription(): String = ptrUIError?.getAnalyticsDescription() ?: name

/** The image of the error's dialog: its UI error's, else the generic one. */
fun PTRError.getImageId(): Int = ptrUIError?.drawableResId ?: com.brabevel.core.R.drawable.error_generic

fun PTRError.getTitleId(): Int = ptrUIError?.titleStringId ?: com.brabevel.core.R.string.ptr_error_title_generic

fun PTRError.getMessageId(): Int = ptrUIError?.messageStringId ?: com.brabevel.core.R.string.ptr_error_message_generic
