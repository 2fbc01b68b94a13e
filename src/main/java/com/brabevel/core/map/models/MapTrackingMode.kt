package com.brabevel.core.map.models

/** Which position, if any, the camera follows. */
enum class MapTrackingMode {
    NOT_AVAILABLE,
    NO_TRACKING,
    LOCATION_TRACKING,
    LOCATION_TRACKING_WITH_ROTATION,
    PATH_TRACKING,
    OUTDOOR_PATH_TRACKING;

    /** The name the tracking mode button and toast show. */
    val visibleNameResourceId: Int
        get() = when (this) {
            NOT_AVAILABLE -> com.brabevel.core.R.string.tracking_mode_not_available
            NO_TRACKING -> com.brabevel.core.R.string.tracking_mode_no_tracking
            LOCATION_TRACKING -> com.brabevel.core.R.string.tracking_mode_location_tracking
            LOCATION_TRACKING_WITH_ROTATION -> com.brabevel.core.R.string.tracking_mode_rotational_tracking
            PATH_TRACKING, OUTDOOR_PATH_TRACKING -> com.brabevel.core.R.string.tracking_mode_path_tracking
        }
}
