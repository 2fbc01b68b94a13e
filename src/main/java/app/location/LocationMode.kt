/*
 * Gives typed cases to the Settings.Secure location mode integers. Four singleton objects cover
 * the known constants, and LocationModeOther carries any other value. fromValue maps a raw int to
 * the matching case.
 */
package app.location

import android.provider.Settings

sealed class LocationMode( val value: Int) {
    object LocationModeOff : LocationMode(
        Settings.Secure.LOCATION_MODE_OFF
    )
    object LocationModeSensorsOnly : LocationMode(
        Settings.Secure.LOCATION_MODE_SENSORS_ONLY
    )
    object LocationModeBatterySaving : LocationMode(
        Settings.Secure.LOCATION_MODE_BATTERY_SAVING
    )
    object LocationModeHighAccuracy : LocationMode(
        Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
    )
    /**
     * A plain class, not a data class, so two LocationModeOther instances with the same value are
     * not equal; compare their value instead.
     */
    class LocationModeOther( value: Int) : LocationMode(value)

    companion object {
        /**
         * Any int outside the four constants, for example 99, yields a new LocationModeOther(99)
         * instead of an error.
         */
        fun fromValue(value: Int) =
            when ( value ) {
                LocationModeOff.value -> LocationModeOff
                LocationModeSensorsOnly.value -> LocationModeSensorsOnly
                LocationModeBatterySaving.value -> LocationModeBatterySaving
                LocationModeHighAccuracy.value -> LocationModeHighAccuracy
                else -> LocationModeOther( value )
            }
    }
}
