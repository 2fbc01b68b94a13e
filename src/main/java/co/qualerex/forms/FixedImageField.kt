/*
 * Shows a form's fixed image from its url on a white rounded card that reacts to taps. Coil loads
 * the image asynchronously and scales it to fit the available width. The url is also exposed as an
 * imageUrl semantics property, so tests can check which image is displayed.
 */
package co.qualerex.forms

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import co.qualerex.compose.semantics.imageUrl
import coil.compose.AsyncImage

@Composable
internal fun FixedImageField(
    field: co.qualerex.checkin.Form.FormField.FixedImage,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes after the background and before the padding, so the whole card, including
    // its 16dp inset, responds to taps.
    AsyncImage(
        model = field.url,
        contentDescription = null,
        modifier = modifier
            .background(Color.White, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp)
            .fillMaxWidth()
            .semantics(mergeDescendants = false) { imageUrl = field.url },
        contentScale = ContentScale.Fit
    )
}
