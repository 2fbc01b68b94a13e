/*
 * Callable object whose invoke does nothing, for slots that need a () -> Unit.
 */
package com.brabevel.core.map.views

internal object PathSessionRetryNoOp : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
