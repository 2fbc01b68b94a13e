package co.qualerex.location

import app.location.LocationSample

/** A location fix of the device with the confidence its accuracy gives. */
data class DeviceLocation(
    private val sample: LocationSample,
    val confidence: Confidence = Confidence.of(sample.accuracy),
) : LocationSample by sample
