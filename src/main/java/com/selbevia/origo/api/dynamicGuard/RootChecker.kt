package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import java.io.File

/** Tells whether the device is rooted: an `su` binary where root tools put it. */
object RootChecker {
    internal var suPaths = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sd/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su"
    )

    @JvmStatic
    fun shouldTerminate(): Boolean = suPaths.any { File(it).exists() }

    @JvmStatic
    fun shouldTerminateFor(context: Context): Boolean = shouldTerminate()
}
