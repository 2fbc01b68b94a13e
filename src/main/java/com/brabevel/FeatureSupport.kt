package com.brabevel

import android.os.Build

/**
 * Which platform features this device's OS has.
 */
object FeatureSupport {
    @JvmStatic
    fun supportsLeMaxAdvertisingDataLength(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
