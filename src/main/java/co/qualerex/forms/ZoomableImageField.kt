/*
 * Shows one image full screen, with zoom and pan kept in local Compose state that lasts as long as
 * this composition.
 */
package co.qualerex.forms

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** The image over the whole screen: pinch to zoom and drag to pan; a tap dismisses it. */
@Composable
internal fun ZoomableImageField(uri: Uri, onDismiss: () -> Unit) {
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Scale is clamped to 1 to 5 times, so the image never shrinks below its fitted size; a pinch
    // of 1.5 at 4x gives 6, which is held at 5.
    val state = rememberTransformableState { zoom, pan, _ ->
        scale = (scale * zoom).coerceIn(1f, 5f)
        // Pan offsets add up in screen pixels.
        offset += pan
    }
    // Modifiers apply from the outside in. The black background and the gesture handlers sit
    // outside graphicsLayer, so only the drawn image is scaled and moved, and gestures are read in
    // unscaled coordinates.
    AsyncImage(
        model = uri,
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(onClick = onDismiss)
            .transformable(state)
            .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
    )
}
