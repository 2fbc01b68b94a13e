/*
 * Queues a RefreshAllMapDrawablesRunnable on the fragment's executor when invoked.
 */
package com.brabevel.core.map.widget.mapview

internal class RefreshAllMapDrawablesAction(val fragment: PTRMapFragment) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(RefreshAllMapDrawablesRunnable(this))
    }
}
