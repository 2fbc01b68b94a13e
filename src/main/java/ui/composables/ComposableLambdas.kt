/*
 * Holds one composable lambda that shows the notification settings title string as a Text.
 */
package ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.R

object ComposableLambdas {
    val contentLambda: @Composable () -> Unit = { Text(text = stringResource(R.string.notifications_settings_title)) }
}
