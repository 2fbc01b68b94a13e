/*
 * Holds a do-nothing callback that takes an optional PTRBaseError and ignores it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

val showLevelInternalCallback = { _: PTRBaseError? -> }
