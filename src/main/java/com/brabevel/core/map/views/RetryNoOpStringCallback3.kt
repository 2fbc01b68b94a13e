/*
 * Accepts a string and ignores it wherever a non-null string callback is required.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback

internal object RetryNoOpStringCallback3 : PTRCallback<String?> {
    override fun invoke(p1: String?) {
        // No op
    }
}
