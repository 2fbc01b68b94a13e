/*
 * Do-nothing String? callback, given as onComplete when ShowPathFindingResult falls back to POI
 * details.
 */
package com.brabevel.core.map.views

val showPathFindingNoopStringTwo = { _: String? -> }
