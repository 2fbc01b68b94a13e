/*
 * Reports whether the app runs on an emulator image by matching android.os.Build fields against
 * known emulator values.
 */
package security

import android.os.Build

/**
 * Recognises the stock emulator images by their build properties.
 */
class EmulatorCheck {
    /**
     * Any one match is enough, except for brand and device, which must both start with "generic".
     */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.startsWith("sdk") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
}
