/*
 * Do-nothing String? callback; the last branch of ShowPathFindingResult uses it when the caller
 * gives no callback.
 */
package com.brabevel.core.map.views

val showPathFindingNoopString = { _: String? -> }
