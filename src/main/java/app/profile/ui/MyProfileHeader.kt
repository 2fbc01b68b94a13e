/*
 * Draws the profile header as one white row: a round, clickable photo with a small badge over it,
 * then a one-line title above a verification row. The photo loads asynchronously from the given
 * URL through Coil. The verification row always shows a badge, and it shows a tappable prompt
 * while email or mobile is unverified. Taps are not handled here but passed to the caller's
 * callbacks. Test tags, and the photo URL, are exposed through semantics so tests can find and
 * check each part.
 */
package app.profile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.identity.VerificationStatusBadge
import coil.compose.AsyncImage
import coil.request.ImageRequest
import images.Drawables
import okhttp3.HttpUrl
import app.res.ResourceIds
import co.qualerex.compose.semantics.imageUrl
import theme.AppTypography
import theme.BrandColors

// Shown while the photo loads, when it fails and when there is no photo
private val photoPlaceholder = Drawables.photoPlaceholder

/**
 * It holds no state: data and tap handling all come from the parameters, so the caller owns
 * verification status and decides what each tap does.
 */
@Composable
internal fun MyProfileHeader(
    title: String,
    photoUrl: HttpUrl?,
    isEmailVerified: Boolean,
    isMobileVerified: Boolean,
    onPhotoClick: () -> Unit,
    onVerifyEmailClick: () -> Unit,
    onVerifyMobileClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Android context is needed to build the Coil image request.
    val context = LocalContext.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Box stacks the badge on top of the photo, and with no alignment given the badge sits at
        // the top-start corner.
        Box {
            // A null photoUrl goes to the fallback placeholder. Clip comes before size and
            // clickable, so the photo and its tap area are a 56 dp circle.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(photoUrl)
                    .crossfade(true)
                    .placeholder(photoPlaceholder)
                    .error(photoPlaceholder)
                    .fallback(photoPlaceholder)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(56.dp)
                    .clickable(onClick = onPhotoClick)
                    .semantics {
                        // Puts the URL in semantics so test code can read which photo was
                        // requested.
                        imageUrl = photoUrl
                        testTag = "photo"
                    },
            )
            // This badge is decorative and has no content description, so accessibility services
            // skip it.
            Image(
                painter = painterResource(Drawables.photoBadge),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // A long title is cut to a single line that ends in an ellipsis.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = true) {
                        testTag = "title"
                    },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.Header,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows verified only when both checks pass. For example, email true and mobile
                // false gives an unverified badge.
                VerificationStatusBadge(
                    isVerified = isEmailVerified && isMobileVerified,
                    modifier = Modifier.padding(vertical = 4.dp),
                )
                // The prompt disappears once both email and mobile are verified.
                if (!isEmailVerified || !isMobileVerified) {
                    // Picks the label. If both are missing it asks for both; otherwise it asks for
                    // the missing one, so a verified email with an unverified mobile gives
                    // verifyMobile.
                    val text = when {
                        !isEmailVerified && !isMobileVerified -> ResourceIds.verifyEmailAndMobile
                        !isEmailVerified -> ResourceIds.verifyEmail
                        else -> ResourceIds.verifyMobile
                    }
                    // While email is unverified, a tap calls onVerifyEmailClick, even when the
                    // label asks for both. Only after email is verified does a tap reach
                    // onVerifyMobileClick.
                    Text(
                        text = stringResource(text),
                        modifier = Modifier
                            .clickable(onClick = { (if (!isEmailVerified) onVerifyEmailClick else onVerifyMobileClick)() })
                            .padding(horizontal = 2.dp, vertical = 4.dp)
                            .semantics(mergeDescendants = true) {
                                testTag = "verifyButton"
                            },
                        style = AppTypography.Default.copy(
                            color = BrandColors.Positive(),
                        ),
                    )
                }
            }
        }
    }
}
