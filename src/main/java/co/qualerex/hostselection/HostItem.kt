/*
 * Draws one host as a tappable white card in a row: a circular avatar loaded by Coil, two
 * single-line texts (full name and group), and a trailing arrow. The card exposes hostId in its
 * semantics and the avatar exposes avatarUrl, so both values can be read from the semantics tree.
 * Placeholder modifiers style the card and the group text with PlaceholderStyle.card and
 * PlaceholderStyle.text, and the arrow uses hideIfPlaceholder. The composable keeps no state of
 * its own: the caller supplies all data and the click handler.
 */
package co.qualerex.hostselection

import co.qualerex.R

import accessibility.avatarUrl
import accessibility.hostId
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.async.PlaceholderStyle
import co.qualerex.compose.async.hideIfPlaceholder
import co.qualerex.compose.async.placeholder
import coil.compose.AsyncImage
import coil.request.ImageRequest
import okhttp3.HttpUrl
import typography.defaultPlatformTextStyle
import theme.AccentText
import theme.AppTypography
import theme.IconTint
import theme.PrimaryText

// Drawable shown for the avatar while loading, on error and when there is no avatar.
private val itemPadding = R.drawable.host_avatar_placeholder

@Composable
fun HostItem(
    id: String,
    firstName: String,
    lastName: String,
    hostGroupName: String,
    avatar: HttpUrl?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes after clip, so the click indication is clipped to the 6dp rounded corners.
    // clickable also comes before the 12dp padding added in the Row, so taps on that padding still
    // count.
    val wholeCardModifier = modifier
        .semantics { hostId = id }
        .placeholder(PlaceholderStyle.card)
        .clip(RoundedCornerShape(6.dp))
        .background(Color.White)
        .clickable(onClick = onClick)

    Row(
        modifier = wholeCardModifier.padding(12.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Coil uses the same drawable for loading, for a failed load and for a null avatar, which
        // the fallback covers. crossfade fades the real image in once it arrives.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(avatar)
                .crossfade(true)
                .placeholder(itemPadding)
                .error(itemPadding)
                .fallback(itemPadding)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .semantics { avatarUrl = avatar }
                .clip(CircleShape)
                .size(52.dp),
        )
        // weight(1f) gives the text column all the width left over after the 52dp avatar and the
        // arrow, so long text is ellipsized instead of pushing the arrow out. The gap from the
        // avatar is the Row's 8dp spacing plus the 12dp start padding, 20dp in total.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The host_full_name format resource sets the order and joining of firstName and
            // lastName.
            Text(
                text = stringResource(R.string.host_full_name, firstName, lastName),
                color = PrimaryText,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(platformStyle = defaultPlatformTextStyle()),
            )
            Text(
                text = stringResource(R.string.host_group_name, hostGroupName),
                modifier = Modifier.placeholder(PlaceholderStyle.text),
                color = AccentText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.subtitle,
            )
        }
        // The padding comes before size, so the 12dp icon takes up 24dp of width. The gap from the
        // text is the column's 8dp end padding, plus 8dp of Row spacing, plus 4dp here, 20dp in
        // total.
        Icon(
            painter = painterResource(R.drawable.host_item_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp, end = 8.dp)
                .size(12.dp)
                .hideIfPlaceholder(),
            tint = IconTint,
        )
    }
}
