/*
 * Describes a fade effect that paints one solid highlight colour and passes animation progress
 * through unchanged. Equality, hashing and the text form depend only on the colour and the
 * animation spec.
 */
package app.fade

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

internal class Fade(
  private val highlightColor: Color,
  override val animationSpec: AnimationSpec<Float>
) : FadeSpec {
  /**
   * Created once per instance, so every createShader call returns this same brush whatever the
   * progress or size.
   */
  private val highlightBrush: SolidColor = SolidColor(highlightColor)

  override fun createShader(progress: Float, size: Size): Brush {
    return highlightBrush
  }

  override fun transformProgress(progress: Float): Float {
    // Identity mapping, so a progress of 0.4 stays 0.4.
    return progress
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Fade) return false
    if (highlightColor != other.highlightColor) return false
    if (animationSpec != other.animationSpec) return false
    return true
  }

  override fun hashCode(): Int {
    var result = highlightColor.hashCode()
    result = 31 * result + animationSpec.hashCode()
    return result
  }

  override fun toString(): String {
    return "Fade(highlightColor=$highlightColor, animationSpec=$animationSpec)"
  }
}
