/*
 * Shows a failed load as a centred column of icon, title, message and one button. Every text and
 * the click action come from the caller.
 */
package errorstate

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import button.PrimaryButton
import theme.AppTypography

/** A failed load: an icon, a title, a message and a button that tries again. */
@Composable
fun ErrorState(
    @DrawableRes icon: Int,
    title: String,
    message: String,
    buttonText: String,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth makes the centring relative to the full available width, not to the widest
    // child.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative and, as a Material Icon, is tinted with the current content
        // colour.
        Icon(painterResource(icon), contentDescription = null)
        Text(title, style = AppTypography.heading)
        Text(message)
        PrimaryButton(text = buttonText, onClick = onButtonClick)
    }
}
