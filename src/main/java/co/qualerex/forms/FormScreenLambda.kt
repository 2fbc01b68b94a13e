/*
 * Holds a composable that shows the form title, looked up from the form_title string resource for
 * the current configuration.
 */
package co.qualerex.forms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import co.qualerex.R
import kotlin.Unit

internal object FormScreenLambda {
    @JvmField
    var lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.form_title))
    }
}
