/*
 * Draws a pill-shaped status badge with the status icon followed by a short bold label. Both the
 * icon and the label are picked from the same StatusBadgeStatus value, so one argument drives both
 * the icon tint and the text. The caller's modifier is applied first, ahead of the badge's own
 * background and padding.
 */
package co.qualerex.accesscontrol

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import strings.R
import theme.AppTypography
import theme.BadgeBackground
import theme.BadgeContent

@Composable
public fun CredentialStatusBadge(
  status: StatusBadgeStatus,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier
      .background(BadgeBackground, RoundedCornerShape(50))
      .padding(horizontal = 6.dp, vertical = 1.dp),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    CredentialStatusIcon(status = status)
    // This when has no else branch, so adding a StatusBadgeStatus value stops compilation here
    // until a label string is mapped to it.
    val statusRes = when (status) {
      StatusBadgeStatus.Active -> R.string.credential_status_active
      StatusBadgeStatus.Provisioning -> R.string.credential_status_provisioning
      StatusBadgeStatus.Issuing -> R.string.credential_status_issuing
      StatusBadgeStatus.Installing -> R.string.credential_status_installing
      StatusBadgeStatus.Deactivated -> R.string.credential_status_deactivated
    }
    Text(
      text = stringResource(statusRes),
      style = AppTypography.label.copy(
        color = BadgeContent,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
      ),
    )
  }
}
