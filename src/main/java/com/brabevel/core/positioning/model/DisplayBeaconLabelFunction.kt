package com.brabevel.core.positioning.model

/**
 * Label of a beacon built from its x, y and floor
 */
internal class DisplayBeaconLabelFunction(private val beacon: DisplayBeacon) : () -> String {
    override fun invoke(): String {
        // With x=3, y=7 and floor 2 the label is "3-7-2".
        return "${beacon.x}-${beacon.y}-${beacon.getFloor()}"
    }
}
