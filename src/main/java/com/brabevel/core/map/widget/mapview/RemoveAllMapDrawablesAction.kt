/*
 * Queues a RemoveAllMapDrawablesRunnable on the fragment's executor when invoked.
 */
package com.brabevel.core.map.widget.mapview

internal class RemoveAllMapDrawablesAction(val fragment: PTRMapFragment) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(RemoveAllMapDrawablesRunnable(this))
    }
}
