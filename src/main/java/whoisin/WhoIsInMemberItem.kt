/*
 * Draws one list row for a person: a 32 dp circular avatar that loads the photo URL and shows the
 * formatted name while loading or on failure, followed by a one-line title cut off with an
 * ellipsis.
 */
package whoisin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import co.qualerex.myschedule.formatFullName
import okhttp3.HttpUrl
import co.qualerex.compose.semantics.imageUrl
import theme.ColorValue
import theme.TextStyles

@Composable
public fun WhoIsInMemberItem(
    photoUrl: HttpUrl?,
    firstName: String,
    lastName: String,
    title: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so anything it adds wraps outside the full width, the
    // white background and the 16 by 12 dp padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(
                horizontal = 16.dp,
                vertical = 12.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clipping before the background makes the avatar fill a circle, and the loaded image is
        // clipped to the same circle.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(color = ColorValue.avatarBackgroundColor()),
            contentAlignment = Alignment.Center,
        ) {
            // The loading and error slots both fall back to the name text, so a slow or failed
            // request still shows something.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(photoUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        // Exposes the requested URL as the custom imageUrl semantics property,
                        // which lets semantics-based tests check which photo was asked for.
                        this.imageUrl = photoUrl
                    },
                loading = {
                    Fallback(firstName, lastName)
                },
                error = {
                    Fallback(firstName, lastName)
                },
            )
        }
        Text(
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    // The fixed testTag lets UI tests locate the title node.
                    this.testTag = "title"
                },
            text = title,
            color = ColorValue.textColor(),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.title(),
        )
    }
}

@Composable
private fun Fallback(
    firstName: String,
    lastName: String,
) {
    // If formatFullName returns null, nothing is drawn, which leaves only the avatar's background
    // circle.
    firstName.formatFullName(lastName)?.let {
        Text(
            text = it,
            color = ColorValue.textColor(),
            // Divided by the font scale so the initials keep the same size at any font setting.
            fontSize = (16 / LocalDensity.current.fontScale).sp,
        )
    }
}
