package app.fade

import E.G_2
import androidx.compose.ui.graphics.Color

/**
 * Constructs a fade from a solid [highlightColor], using the passed [animationSpec].
 */
fun FadeSpec.Scope.fade(
  highlightColor: Color,
  animationSpec: G_2<Float>
): FadeSpec = Fade2(highlightColor, animationSpec)
