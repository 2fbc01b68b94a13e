/*
 * Renders one tile for a chosen document source: a cropped thumbnail for an image, an icon with
 * the file name for a PDF, or a dashed-outline add-document prompt when source is null. Every
 * state sits inside the same rounded, clickable Box, so onClick fires the same way in all three
 * and the caller decides what a tap means. Each state tags its root with its own test tag,
 * "image", "pdf" or "addDocument", and the image state also exposes its uri through semantics, so
 * tests can tell the states apart.
 */
package co.qualerex.mydocuments.upload

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp
import co.qualerex.compose.semantics.imageUri
import coil.compose.AsyncImage
import coil.request.ImageRequest
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import icons.R as IconR
import strings.R as StringR
import theme.AppTypography
import theme.BorderColor
import theme.PromptColor

@Composable
internal fun DocumentPreviewItem(
    source: UploadSource?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clip comes before clickable so the press ripple stays inside the 6dp rounded corners instead
    // of spilling to the square bounds.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape((6.dp)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        when (source) {
            is UploadSource.Image -> {
                // The request reads the current Context during composition and turns on crossfade,
                // so the loaded picture fades in rather than popping in.
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(source.uri)
                    .crossfade(true)
                    .build()
                // ContentScale.Crop fills the fixed 147dp square and trims whatever overflows,
                // centred by the alignment; the inner clip rounds the thumbnail's own corners.
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier
                        .semantics(mergeDescendants = true) {
                            // mergeDescendants folds the child semantics into this one node, so a
                            // test finds a single "image" node that carries the uri.
                            imageUri = source.uri
                            testTag = "image"
                        }
                        .clip(RoundedCornerShape(6.dp))
                        .size(147.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )
            }
            is UploadSource.Pdf -> {
                // Merging semantics here puts the file name Text into the "pdf" node, so one
                // lookup yields both the tag and the visible name.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics(true) {
                            testTag = "pdf"
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description because the file name beside it already
                    // says what the row is.
                    Image(
                        painter = painterResource(IconR.drawable.ic_pdf),
                        contentDescription = null
                    )
                    Text(
                        text = source.name,
                        modifier = Modifier.padding(start = 16.dp),
                        style = AppTypography.fileNameStyle
                    )
                }
            }
            // With no source, a dashed placeholder invites the user to add a document.
            null -> {
                // Tinted rounded background with a dashed outline
                Canvas(modifier = Modifier.matchParentSize()) {
                    // matchParentSize sizes the Canvas to the Box only after the Column is
                    // measured, so the tile's height comes from the Column's 40dp vertical padding
                    // plus its content, not from the drawing.
                    drawRoundRect(
                        color = Color(0x66E5F2FF),
                        cornerRadius = CornerRadius(6.dp.toPx())
                    )
                    // Drawn after the fill so the outline sits on top; dashes are 8dp on and 8dp
                    // off, and because a stroke is centred on the edge, the outer half of the 1dp
                    // line falls outside the Box and is clipped away.
                    drawRoundRect(
                        color = BorderColor,
                        cornerRadius = CornerRadius(6.dp.toPx()),
                        style = Stroke(
                            width = 1.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(
                                floatArrayOf(8.dp.toPx(), 8.dp.toPx())
                            )
                        )
                    )
                }
                Column(
                    modifier = Modifier
                        .padding(vertical = 40.dp)
                        .semantics(mergeDescendants = true) {
                            testTag = "addDocument"
                        },
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(IconR.drawable.ic_add_document),
                        contentDescription = null
                    )
                    Text(
                        text = stringResource(StringR.string.add_document),
                        style = AppTypography.promptStyle.copy(color = PromptColor)
                    )
                }
            }
        }
    }
}
