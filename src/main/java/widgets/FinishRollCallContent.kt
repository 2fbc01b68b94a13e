/*
 * Draws a white rounded card that asks to finish the roll call and names the email the report goes
 * to. It has back and finish buttons, keeps no state, and each button only calls the callback it
 * is given.
 */
package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R
import theme.TextPrimary

/** Asks to finish the roll call; the report goes to [email]. */
@Composable
fun FinishRollCallContent(email: String, onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // Background comes before padding, so the 24dp inset falls inside the white rounded shape.
    Column(
        modifier = modifier.background(Color.White, RoundedCornerShape(20.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.finish_roll_call), color = TextPrimary)
        // The email fills the format argument of the message string.
        Text(stringResource(R.string.finish_roll_call_message, email), color = TextPrimary)
        // Both buttons sit at the right edge, with back before finish.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.roll_call_back)) }
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.roll_call_finish)) }
        }
    }
}
