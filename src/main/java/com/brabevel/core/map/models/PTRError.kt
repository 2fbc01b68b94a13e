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
