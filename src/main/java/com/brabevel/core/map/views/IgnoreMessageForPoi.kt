/*
 * A message callback that accepts a string or null and does nothing.
 */
package com.brabevel.core.map.views

internal val ignoreMessageForPoi: (String?) -> Unit = { }
