/*
 * Wraps an already resolved Typeface object in a TypefaceSpan for styling text.
 */
package graphics

import android.graphics.Typeface
import android.text.style.TypefaceSpan

internal object TypefaceSpanFactory {
    fun createTypefaceSpan(typeface: Typeface): TypefaceSpan {
        return TypefaceSpan(typeface);
    }
}
