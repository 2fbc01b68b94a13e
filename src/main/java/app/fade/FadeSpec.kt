package app.fade

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush

/** A placeholder highlight: the brush drawn over the placeholder at each animation progress. */
interface FadeSpec {
  val animationSpec: AnimationSpec<Float>

  fun createShader(progress: Float, size: Size): Brush

  fun transformProgress(progress: Float): Float

  /** Receiver of the factory functions, `FadeSpec.fade(...)`. */
  companion object Scope
}
