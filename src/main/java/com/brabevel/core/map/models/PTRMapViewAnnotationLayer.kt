/*
 * Describes a map annotation layer by color, optional text and a replaceable icon; when no
 * identifier is given, a random UUID string is used.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import java.util.UUID

class PTRMapViewAnnotationLayer(
    val identifier: String = UUID.randomUUID().toString(),
    val color: Int = Color.BLACK, val text: String? = null, var icon: Drawable? = null
) {

    /**
     * Equality and hashCode use only identifier, so two layers with different colors, text or
     * icons still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PTRMapViewAnnotationLayer

        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
