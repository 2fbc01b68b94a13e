package graphics

import android.graphics.Typeface
import androidx.compose.runtime.State

internal class ResolvedTypeface(private val resolveResult: State<Any>) {
    /**
     * Read once, so getTypeface keeps this value after the state moves on.
     */
    private val value = resolveResult.value

    // True once the state holds a different value than the one captured at construction.
    val hasChanged: Boolean
        get() = resolveResult.value !== value

    fun getTypeface(): Typeface {
        // Throws ClassCastException if the state did not hold a Typeface.
        return value as Typeface
    }
}
