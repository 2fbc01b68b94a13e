/*
 * Supplies the field decoration: the inner text field stacked in a Column above a divider in
 * FormDividerColor.
 */
package co.qualerex.forms

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Unit
import theme.FormDividerColor

internal object BasicFormTextFieldLambda {
    @JvmField
    var lambda1: @Composable (@Composable () -> Unit) -> Unit =
        { innerTextField ->
            Column {
                // BasicTextField expects innerTextField to be called exactly once. Calling it
                // first keeps the input above the divider.
                innerTextField()
                Divider(
                    modifier = Modifier.padding(top = 8.dp),
                    color = FormDividerColor
                )
            }
        }
}
