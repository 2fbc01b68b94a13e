package com.brabevel.core.positioning.model

/**
 * Values the positioning engine uses for "not known", and the state of its positioning service.
 */
object PositioningTypes {
    const val INVALID_INTEGER: Int = -999
    const val INVALID_FLOAT: Double = -999.0
    const val INVALID_POSITION: Float = -999f
    const val INVALID_ORIENTATION: Float = -999f
    const val INVALID_LEVEL: Int = INVALID_INTEGER
    const val INVALID_VENUE: Int = INVALID_INTEGER
    const val INVALID_FACILITY: Int = INVALID_INTEGER

    /**
     * Ordinals are the values the native core reports.
     */
    enum class PositioningServiceState {
        UNKNOWN,
        RUNNING,
        SUSPENDED,
        STOPPED
    }
}
