/*
 * Converts Compose stroke caps and joins to their android.graphics.Paint equivalents through
 * private when-mappings, and sets a TextPaint's alpha from a 0–1 float.
 */
package graphics

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import kotlin.math.roundToInt

fun StrokeCap.toStrokeCap(): Paint.Cap = this.mapToCap()

fun StrokeJoin.toStrokeJoin(): Paint.Join = this.mapToJoin()

fun TextPaint.setPaintAlpha(value: Float) {
    if (!value.isNaN()) {
        // Clamps to 0..1 and scales to 0..255, so 0.5 gives 127.5, which rounds to 128; a NaN
        // leaves the alpha unchanged.
        this.alpha = (value.coerceIn(0F, 1F) * 255).roundToInt()
    }
}

private fun StrokeCap.mapToCap() =
    when (this) {
        StrokeCap.Butt -> Paint.Cap.BUTT
        StrokeCap.Round -> Paint.Cap.ROUND
        StrokeCap.Square -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

private fun StrokeJoin.mapToJoin() =
    when (this) {
        StrokeJoin.Miter -> Paint.Join.MITER
        StrokeJoin.Round -> Paint.Join.ROUND
        StrokeJoin.Bevel -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }
