/*
 * Ignores the result string and stands in when a site retry has no completion callback.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback

internal object RetryShowSiteDefaultCallback : PTRCallback<String?> {
    override fun invoke(p1: String?) {
        // No op
    }
}
