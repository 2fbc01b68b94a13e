package com.brabevel.core.management

/**
 * How far the app may use the device location.
 */
enum class LocationPermissionState {
    Indeterminate,
    WhileInUse,
    Always
}
