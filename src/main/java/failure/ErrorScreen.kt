/*
 * Shows a failed schedule load with a retry button. A null message falls back to the generic
 * load-failed string.
 */
package failure

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import scheduleres.R

/** A failed load: its message and a retry button. */
@Composable
fun ErrorScreen(message: String?, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // Centring on both axes only shows when the caller's modifier gives the column more room than
    // its content.
    Column(modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message ?: stringResource(R.string.schedule_load_failed))
        Button(onClick = onRetry) { Text(stringResource(R.string.schedule_retry)) }
    }
}
