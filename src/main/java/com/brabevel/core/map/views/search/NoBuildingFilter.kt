package com.brabevel.core.map.views.search

import com.brabevel.core.management.models.Building

/**
 * A data provider that does not provide any building to use.
 */
internal object NoBuildingFilter : () -> Building? {
    /**
     * Always returns null and holds no state, so one shared object is enough.
     */
    override fun invoke(): Building? {
        return null
    }
}
