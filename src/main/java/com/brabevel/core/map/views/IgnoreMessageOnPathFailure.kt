/*
 * Swallows the message when pathSessionErrorCallback reports NoPath and the caller gave no
 * handler.
 */
package com.brabevel.core.map.views

internal val ignoreMessageOnPathFailure: (String?) -> Unit = { }
