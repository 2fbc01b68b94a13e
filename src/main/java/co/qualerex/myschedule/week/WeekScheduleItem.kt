/*
 * Draws one site card for the week schedule: a thumbnail and the site name, plus, when a capacity
 * is given, the address, a strip of overlapping member avatars, and an occupancy line with a
 * progress bar. A null capacity switches the card to a short form: it cannot be clicked, its
 * content is top-aligned, and only the image and name appear. The composable holds no state of its
 * own. Everything comes from its parameters, and a click is simply passed on to onClick.
 */
package co.qualerex.myschedule.week

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.semantics.imageUrl
import co.qualerex.myschedule.initials
import coil.compose.AsyncImage
import coil.request.ImageRequest
import design.R as DesignR
import kotlinx.collections.immutable.ImmutableList
import localization.R
import okhttp3.HttpUrl
import styling.ContentKinds
import styling.contentKind
import theme.AppTypography
import theme.appShapes
import theme.avatarBackground
import theme.avatarInitials
import theme.capacityExceeded
import theme.capacityProgress
import theme.capacityTrack
import theme.cardBackground
import theme.dividerColor

/**
 * This one drawable serves as the placeholder, error and fallback image for the site thumbnail, so
 * loading, a failed load and a null URL all look the same.
 */
private val imagePlaceholder = DesignR.drawable.image_placeholder

@Composable
fun WeekScheduleItem(
    siteName: String,
    siteAddress: String,
    imageUrl: HttpUrl?,
    capacity: Int?,
    occupied: Int,
    members: ImmutableList<WeekScheduleState.WorkgroupMember>,
    isDimmed: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the card colour gets rounded corners, and before clickable
    // so the touch ripple stays inside them. Alpha fades the whole card to 48% when dimmed but
    // leaves it clickable whenever capacity is non-null.
    Row(
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(cardBackground)
            .clickable(enabled = capacity != null, onClick = onClick)
            .alpha(if (isDimmed) 0.48f else 1.0f),
        verticalAlignment = if (capacity != null) Alignment.CenterVertically else Alignment.Top
    ) {
        // With a null imageUrl Coil shows the fallback drawable instead of loading. The URL is
        // also written into a custom semantics property on the image node.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .placeholder(imagePlaceholder)
                .error(imagePlaceholder)
                .fallback(imagePlaceholder)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                .semantics { this.imageUrl = imageUrl }
                .clip(appShapes.thumbnail)
                .size(32.dp)
                .contentKind(ContentKinds.image)
        )
        // fillMaxWidth takes whatever width is left after the 32dp thumbnail and its padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            Text(
                text = siteName,
                modifier = Modifier.contentKind(ContentKinds.text),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.siteName
            )

            // Inside this block capacity is smart-cast to a non-null Int, which the division and
            // comparison in the progress bar below rely on.
            if (capacity != null) {
                Text(
                    text = siteAddress,
                    modifier = Modifier.contentKind(ContentKinds.text),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.siteAddress
                )
                // mergeDescendants folds all avatars and the overflow badge into one semantics
                // node tagged "members".
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .semantics(mergeDescendants = true) { testTag = "members" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // At most nine overlapping avatars; the remaining members are counted in a badge.
                    members.take(9).forEachIndexed { index, member ->
                        Box(
                            modifier = Modifier
                                .offset(x = (index * -10).dp)
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(avatarBackground)
                                .contentKind(ContentKinds.image)
                                .border(2.dp, Color.White, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // A member photo loads with no placeholder, so the avatar shows only
                            // its background colour until the image arrives.
                            if (member.photoUrl != null) {
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(member.photoUrl)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = null,
                                    modifier = Modifier.semantics { this.imageUrl = member.photoUrl }
                                )
                            } else {
                                // When initials returns null the circle is left empty, showing
                                // just the avatar background and white border.
                                val memberInitials = initials(member.firstName, member.lastName)
                                if (memberInitials != null) {
                                    Text(
                                        text = memberInitials,
                                        color = avatarInitials,
                                        style = AppTypography.initials.copy(fontSize = 10.sp)
                                    )
                                }
                            }
                        }
                    }
                    // The count of members beyond the nine avatars drawn. For example, 12 members
                    // give 3 and a badge, while 9 or fewer give zero or less and no badge.
                    val remaining = members.size - 9
                    if (remaining > 0) {
                        // The badge sits in the tenth slot of the row. An offset of -90dp
                        // continues the avatar pattern of index times -10dp for index 9, so it
                        // overlaps the ninth avatar by the same amount as the others. Offset does
                        // not change layout, so each 24dp slot is still reserved and the row's
                        // measured width stays the unshifted width.
                        Text(
                            text = stringResource(R.string.members_more, remaining),
                            modifier = Modifier
                                .offset(x = (-90).dp)
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(avatarBackground)
                                .border(2.dp, Color.White, CircleShape)
                                .wrapContentHeight(),
                            textAlign = TextAlign.Center,
                            style = AppTypography.initials.copy(fontSize = 10.sp)
                        )
                    }
                }
                Divider(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .contentKind(ContentKinds.line),
                    thickness = 1.dp,
                    color = dividerColor
                )
                // SpaceBetween pushes the label to the start and the numbers to the end. The
                // merged semantics node tagged "capacity" exposes both texts together.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .semantics(mergeDescendants = true) { testTag = "capacity" },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.capacity_label),
                        modifier = Modifier.contentKind(ContentKinds.text),
                        style = AppTypography.capacity
                    )
                    // The format string receives occupied first and capacity second.
                    Text(
                        text = stringResource(R.string.capacity_value, occupied, capacity),
                        modifier = Modifier.contentKind(ContentKinds.text),
                        style = AppTypography.capacity
                    )
                }
                // The ratio is capped at 1.0 so an overfull site still draws a full bar. For
                // example, 12 occupied out of 10 gives 1.2, shown as 1.0. The colour check uses a
                // strict less-than: 10 of 10 is a full bar in the normal progress colour, while 11
                // of 10 switches to the exceeded colour. RoundedCornerShape(50) is 50 percent, so
                // the 3dp bar gets fully rounded ends.
                LinearProgressIndicator(
                    progress = (occupied.toFloat() / capacity).coerceAtMost(1.0f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .clip(RoundedCornerShape(50))
                        .height(3.dp)
                        .semantics { testTag = "loadingProgressIndicator" }
                        .contentKind(ContentKinds.line),
                    color = if (capacity < occupied) capacityExceeded else capacityProgress,
                    trackColor = capacityTrack
                )
            }
        }
    }
}
