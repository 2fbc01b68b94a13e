/*
 * Ignores its argument and fills the place of an absent onComplete callback.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback

internal object PathFindingNoOpStringCallback : PTRCallback<String?> {
    override fun invoke(p1: String?) {
        // No op
    }
}
