package co.qualerex.api.device

/**
 * The kind of device the app runs on; SINE_POINT kiosks retry token refreshes.
 */
enum class DeviceType {
    MOBILE,
    SINE_POINT,
}
