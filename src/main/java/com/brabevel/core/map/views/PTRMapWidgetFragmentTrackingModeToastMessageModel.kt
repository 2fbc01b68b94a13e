/*
 * Action with an empty body, so invoking it has no effect.
 */
package com.brabevel.core.map.views

internal object PTRMapWidgetFragmentTrackingModeToastMessageModel : () -> Unit {
    override fun invoke() {
    }

}
