package app.fade

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.ui.graphics.Color

/**
 * Constructs a fade from a solid [highlightColor], using the passed [animationSpec].
 */
fun FadeSpec.Scope.fade(
  highlightColor: Color,
  animationSpec: AnimationSpec<Float>
): FadeSpec = Fade(highlightColor, animationSpec)
