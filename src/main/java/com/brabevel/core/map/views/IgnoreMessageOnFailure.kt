/*
 * A failure callback that does nothing, given to handleFailure when no handler exists.
 */
package com.brabevel.core.map.views

internal val ignoreMessageOnFailure = { _: String? -> }
