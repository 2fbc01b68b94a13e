/*
 * Shows the tracking-mode button and hides the AR button.
 */
package com.brabevel.core.map.widget.util.internal

import com.brabevel.core.map.widget.mapview.PTRMapFragment

internal fun PTRMapFragment.showMapViewComponents()
{
    mapTrackingModeButton.show()
    hideARButton()
}
