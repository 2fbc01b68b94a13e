/*
 * Renders one pass as a row in the roll-call list, with a checkbox for the accounted flag, a round
 * photo, name and detail lines, and a trailing icon. The row keeps its own copy of the accounted
 * flag so that a checkbox tap shows at once. The tap reports the new value through onSetAccounted,
 * and the copy then follows the pass's flag whenever that flag changes. A tap anywhere else in the
 * row reports the pass id through onClick.
 */
package co.qualerex.rollcall

import accessibility.mapImage
import accessibility.mapPass
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.compose.async.PlaceholderStyles
import co.qualerex.compose.async.hideIfPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.R
import coil.compose.AsyncImage
import coil.request.ImageRequest
import theme.AppShapes
import theme.AppTypography
import theme.CheckboxChecked
import theme.CheckboxUnchecked
import theme.TextPrimary
import theme.TextSecondary

/**
 * One drawable serves as the image request's placeholder, error and fallback, so a loading, failed
 * or null photo URL all show the same picture.
 */
private val passPlaceholder = R.drawable.pass_placeholder

/**
 * The row starts no state change of its own: onSetAccounted receives the pass id and the flipped
 * flag after a checkbox tap, and onClick receives the pass id for taps elsewhere.
 */
@Composable
fun RollCallPassItem(
    pass: RollCallState.Account.Pass,
    onSetAccounted: (passId: String, accounted: Boolean) -> Unit,
    onClick: (passId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read here because the image request builder below needs it.
    val context = LocalContext.current
    // The initial value comes from the pass on first composition only, because remember has no key
    // and does not reseed when pass.isAccounted changes; the effect below handles that.
    var accounted by remember { mutableStateOf(pass.isAccounted) }
    // Resync the local state when the pass's accounted flag changes
    LaunchedEffect(pass.isAccounted) {
        // The effect reruns only when pass.isAccounted takes a new value. If the local flag
        // already matches, for example after a tap set it to true and the pass then arrives as
        // true, nothing is written.
        if (accounted != pass.isAccounted) accounted = pass.isAccounted
    }

    // The row is clipped before its white background so the fill takes the rounded shape. The
    // padding comes after clickable, so the padded edge is also tappable. Merging descendants
    // makes the row one accessibility node.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(AppShapes.medium)
            .background(Color.White)
            .clickable { onClick(pass.id) }
            .padding(16.dp)
            .semantics(mergeDescendants = true) { mapPass(pass.id) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accounted checkbox; the tap is handled by the surrounding box
        Box(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                ) {
                    // The new value is the inverse of the local flag.
                    // Setting the local flag at once shows the change before the pass is updated.
                    accounted = !accounted
                    // The callback gets the value already flipped, so an unchecked box that is
                    // tapped sends true.
                    onSetAccounted(pass.id, accounted)
                }
                .padding(10.dp)
                .testTag("checkBoxContainer"),
            contentAlignment = Alignment.Center
        ) {
            // With onCheckedChange set to null, the checkbox takes no taps itself. The enclosing
            // box's clickable, with its 10dp padding and unbounded ripple, serves as the touch
            // target.
            Checkbox(
                checked = accounted,
                onCheckedChange = null,
                modifier = Modifier
                    .size(20.dp)
                    .placeholder(PlaceholderStyles.circle),
                colors = CheckboxDefaults.colors(
                    checkedColor = CheckboxChecked,
                    uncheckedColor = CheckboxUnchecked,
                )
            )
        }

        // Pass image
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(pass.photoUrl)
                .crossfade(true)
                .placeholder(passPlaceholder)
                .error(passPlaceholder)
                .fallback(passPlaceholder)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp, end = 12.dp)
                .size(32.dp)
                .clip(CircleShape)
                .placeholder(PlaceholderStyles.circle)
                .semantics {
                    mapImage(pass.photoUrl) }
        )

        // Pass details
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // First and last name are joined by one space and cut to a single ellipsized line.
            Text(
                text = "${pass.firstName} ${pass.lastName}",
                modifier = Modifier.placeholder(PlaceholderStyles.text),
                color = TextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.itemTitle,
            )
            // Visitor type and site are joined by a bullet character on one ellipsized line.
            Text(
                text = "${pass.visitorTypeName} \u2022 ${pass.siteName}",
                modifier = Modifier.placeholder(PlaceholderStyles.text),
                color = TextSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.itemSubtitle,
            )
        }

        // The trailing icon is decorative, so it has no content description.
        Icon(
            painter = painterResource(R.drawable.pass_item_icon),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp, end = 8.dp)
                .size(12.dp)
                .hideIfPlaceholder(),
            tint = TextPrimary,
        )
    }
}
