/*
 * Turns strings into color ints, HTML spans and two-colored spannable text. Color parsing adds a
 * missing leading "#" and falls back first to a default string, then to black, and the two variant
 * builders pass that int on to further variation functions wrapped in ColorVariant.
 */
package com.brabevel.core.util.extensions

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.text.HtmlCompat
import com.brabevel.core.map.models.ColorVariant

fun String.toSurfaceColorVariants(defaultColorString: String): ColorVariant {
    return ColorVariant(toColorInt(defaultColorString).toSurfaceColorVariations())
}

fun String.toThemeColorVariants(defaultColorString: String): ColorVariant {
    return ColorVariant(toColorInt(defaultColorString).toThemeColorVariations())
}

/**
 * Trimming and prefixing let " FF0000" and "#FF0000" both parse, but the default string is parsed
 * as given, with no prefix added.
 */
fun String.toColorInt(defaultColorString: String): Int {
    val strColor = trim().let { if (it.startsWith("#")) it else "#$it" }
    // Falls back to the default color, then to black, when parsing fails
    return try {
        Color.parseColor(strColor)
    } catch (e: Exception) {
        try {
            Color.parseColor(defaultColorString)
        } catch (e: Exception) {
            Color.BLACK
        }
    }
}

fun String.toHtmlSpanned(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Colors [0, text1Length) with color1 and [text1Length, text2StartIndex) with color2, so any text
 * from text2StartIndex onward keeps its original color.
 */
fun String.formatWithDifferentColors(color1: Int, color2: Int, text1Length: Int, text2StartIndex: Int): Spannable {
    val spannableString = SpannableString(this);
    spannableString.setSpan(
            ForegroundColorSpan(color1),
            0,
            text1Length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableString.setSpan(
        ForegroundColorSpan(color2),
        text1Length,
        text2StartIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}
