package com.brabevel.core.management.interfaces

/**
 * A manager that Pointr starts and stops together with itself.
 */
interface PointrManager {
    fun start()

    fun stop()
}
