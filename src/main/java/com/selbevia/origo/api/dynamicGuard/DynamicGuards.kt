package com.selbevia.origo.api.dynamicGuard

/** A guard that ends the process when the device can't be trusted. */
abstract class DynamicGuards {
    /** Checks now (at most every so often). */
    abstract fun checkGuard()

    /** Checks once in the background. */
    abstract fun startMonitoring()
}
