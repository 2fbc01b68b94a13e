package drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** The line to sign on, a quarter of the height above the bottom, with its "x" mark at the start. */
fun DrawScope.drawSignatureBackground() {
    val color = Color(0xFFB0B4BA)
    val y = size.height * 0.75f
    val start = size.width * 0.08f
    val stroke = 1.5f * density
    drawLine(color, Offset(start, y), Offset(size.width - start, y), stroke)
    val mark = 6f * density
    val cx = start + mark
    val cy = y - 2 * mark
    drawLine(color, Offset(cx - mark, cy - mark), Offset(cx + mark, cy + mark), stroke)
    drawLine(color, Offset(cx - mark, cy + mark), Offset(cx + mark, cy - mark), stroke)
}

/** The same line to sign on, as the signature pad draws it behind the strokes. */
fun DrawScope.drawSignatureGuide() = drawSignatureBackground()
