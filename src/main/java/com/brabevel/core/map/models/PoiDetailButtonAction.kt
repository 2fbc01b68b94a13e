/*
 * Maps an integer ordinal to an action constant. Any ordinal with no matching constant becomes
 * unknown.
 */
package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

@JniAccess(source = ["Poi.cpp"], method = ["getButtons"])
enum class PoiDetailButtonAction {
    /**
     * fromOrdinal matches by declaration position, so reordering these constants changes what each
     * integer maps to.
     */
    unknown, href, tel, mailto, custom;

    companion object {
        @JvmStatic
        @JniAccess(source = ["Poi.cpp"], method = ["getButtons"])
        public fun fromOrdinal(ordinal: Int): PoiDetailButtonAction {
            return PoiDetailButtonAction.values().find {
                it.ordinal == ordinal
            } ?: unknown
        }
    }
}
