/*
 * Shows a small row with an icon and a label telling whether a device is verified. The boolean
 * picks both the drawable and the string resource. The row merges its children's semantics under
 * one test tag.
 */
package co.qualerex.identity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import co.qualerex.R
import theme.TextStyles

@Composable
fun VerificationStatusBadge(isVerified: Boolean, modifier: Modifier = Modifier) {
    // Both branches set the icon and the label together, so the two can never disagree.
    val (statusIcon, textId) = when (isVerified) {
        true -> Pair(R.drawable.ic_verified, R.string.kmp_devices_verified)
        false -> Pair(R.drawable.ic_unverified, R.string.kmp_devices_unverified)
    }

    // mergeDescendants makes the icon and label one accessibility node, and tests find that node
    // by the verificationStatusBadge tag.
    Row(
        modifier
            .background(Color.Transparent)
            .semantics(mergeDescendants = true) { testTag = "verificationStatusBadge" },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the label beside the icon already states the status.
        Image(
            painter = painterResource(statusIcon),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
        )

        // The label stays on one unwrapped line. A long translation ends in an ellipsis instead of
        // growing the badge.
        Text(
            text = stringResource(textId),
            style = TextStyles.badge,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}
