/*
 * Shows a load failure inline: the caller's message above a retry button.
 */
package errorstate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import button.PrimaryButton

/** A failed load in place of the content: its message and a button that tries again. */
@Composable
fun ErrorContent(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // Padding comes after the caller's modifier, so the 16dp stays inside any size or background
    // the caller sets.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message)
        // The label comes from the shared retry string, and onRetry is passed straight through
        // with no state kept here.
        PrimaryButton(text = stringResource(res.R.string.button_retry), onClick = onRetry)
    }
}
