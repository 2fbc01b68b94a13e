/*
 * Do-nothing String? callback; ShowPathFindingFailureHandler uses it when the caller gives no
 * callback.
 */
package com.brabevel.core.map.views

val showPathFindingNoopStringThree = { _: String? -> }
