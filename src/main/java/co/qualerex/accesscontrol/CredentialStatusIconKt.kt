/*
 * Draws one status glyph tinted by colour according to StatusBadgeStatus. The status is also
 * attached through the custom status semantics property instead of a content description.
 */
package co.qualerex.accesscontrol

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import icons.R
import theme.CredentialActive
import theme.CredentialAttention
import theme.CredentialInstalling
import theme.CredentialIssuing

@Composable
public fun CredentialStatusIcon(
  status: StatusBadgeStatus,
  modifier: Modifier = Modifier,
) {
  val painter = painterResource(id = R.drawable.ic_credential_status)
  val tintColor = when (status) {
    StatusBadgeStatus.Active -> CredentialActive
    StatusBadgeStatus.Provisioning -> CredentialAttention
    StatusBadgeStatus.Issuing -> CredentialIssuing
    StatusBadgeStatus.Installing -> CredentialInstalling
    // Deactivated shares the attention tint with Provisioning, so the icon alone cannot tell these
    // two apart.
    StatusBadgeStatus.Deactivated -> CredentialAttention
  }
  Image(
    painter = painter,
    contentDescription = null,
    modifier = modifier
      .size(16.5.dp, 18.dp)
      .semantics { this.status = status },
    colorFilter = ColorFilter.tint(tintColor),
  )
}
