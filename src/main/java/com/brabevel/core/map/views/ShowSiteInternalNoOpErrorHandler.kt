/*
 * Accepts any PTRBaseError, null included, and ignores it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
 * No-op error handler.
 */
object ShowSiteInternalNoOpErrorHandler : (PTRBaseError?) -> Unit {
    override fun invoke(p1: PTRBaseError?) {
    }
}
