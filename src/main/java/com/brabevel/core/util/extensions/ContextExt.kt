package com.brabevel.core.util.extensions

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Loads a drawable by id and tints it with a color int. A null drawable skips tinting and is
 * returned as null.
 */
fun Context.getDrawableWithTintColor(@DrawableRes resId: Int, @ColorInt tintColor: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(this, resId)
    if (drawable != null) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), tintColor)
    }

    return drawable
}

fun Context.tintDrawable(drawable: Drawable, @ColorRes tintColor: Int) {
    // Unlike getDrawableWithTintColor, tintColor here is a color resource id, resolved through
    // this context before tinting.
    DrawableCompat.setTint(DrawableCompat.wrap(drawable), ContextCompat.getColor(this, tintColor))
}
