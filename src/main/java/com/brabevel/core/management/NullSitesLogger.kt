/*
 * Singleton callable that logs one fixed warning about a null sites result.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal object NullSitesLogger : () -> Unit {
    override fun invoke() {
        Plog.w("getSitesForSite(Level) returned null")
    }
}
