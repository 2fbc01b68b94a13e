/*
 * Discards any string it receives, null included, and does nothing else.
 */
package com.brabevel.core.map.views

/**
 * No-op string callback.
 */
object ShowSiteNoOpStringCallbackRetry : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }
}
