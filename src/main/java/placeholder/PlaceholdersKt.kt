/*
 * Lets a subtree switch into placeholder mode. EnablePlaceholders provides true through a
 * composition local, and autoPlaceholder reads it via isPlaceholder to draw a grey shape with a
 * fading highlight over the modified element. Outside any EnablePlaceholders the local falls back
 * to false, so the placeholders stay hidden.
 */
package placeholder

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import modifier.placeholderContainer

/**
 * With compositionLocalOf, rather than the static variant, only the composables that read the
 * value recompose when the provided value changes.
 */
private val isPlaceholderLocal: ProvidableCompositionLocal<Boolean> =
    compositionLocalOf(defaultFactory = IsPlaceholderDefault)

@Composable
fun EnablePlaceholders(content: @Composable () -> Unit) {
    CompositionLocalProvider(isPlaceholderLocal provides true) {
        Box(
            modifier = Modifier.placeholderContainer(),
            contentAlignment = Alignment.TopStart,
            content = {
                content()
            }
        )
    }
}

/**
 * composed is needed because isPlaceholder reads a composition local, which requires a composable
 * context for each modified element; the highlight fades in over one second and back, repeating
 * indefinitely.
 */
fun Modifier.autoPlaceholder(placeholder: Shape): Modifier = composed {
    placeholder(
        visible = isPlaceholder(),
        color = Color(0xFFEDEDED),
        shape = placeholder,
        highlight = PlaceholderHighlight.fade(
            highlightColor = Color(0xFFF9F9F9),
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        ),
    )
}

@Composable
fun isPlaceholder(): Boolean = isPlaceholderLocal.current
