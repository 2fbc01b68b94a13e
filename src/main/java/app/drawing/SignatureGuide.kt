package app.drawing

import androidx.compose.ui.graphics.drawscope.DrawScope
import drawing.drawSignatureGuide as guide

/** The signature pad's guide line, drawn into [scope]. */
fun drawSignatureGuide(scope: DrawScope) = scope.guide()
