/*
 * Holds a camera-animation completion handler that takes an optional error and ignores it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal val PTRMapFragmentAnimateMapViewToPoi = { error: PTRBaseError? -> }
