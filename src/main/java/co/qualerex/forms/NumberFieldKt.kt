/*
 * Draws a number input inside FieldContainer. The value stays a raw string. A null response shows
 * as empty text. Each edit is wrapped in a NumberResponse and passed to onResponseChange, so the
 * caller holds the state and must feed it back.
 */
package co.qualerex.forms

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.input.KeyboardType
import co.qualerex.R
import co.qualerex.checkin.Form.FormField

@Composable
fun NumberField(
    field: FormField.Number,
    response: FormField.Number.NumberResponse?,
    result: FormField.Number.NumberResult?,
    onResponseChange: (response: FormField.Number.NumberResponse) -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = field.label
    val required = field.isRequired
    // Only MissingNumber maps to a message. Every other result, including null, shows no error.
    val errorText = when(result) {
        FormField.Number.NumberResult.MissingNumber -> stringResource(R.string.field_hint_required)
        else -> null
    }

    // The typed text goes to NumberResponse without parsing. KeyboardType.Number only picks the
    // keyboard layout, so nothing here checks that the text is numeric.
    FieldContainer(
        title = title,
        isError = errorText != null,
        modifier = modifier,
        errorText = errorText,
        content = {
            BasicFormTextField(
                value = response?.value ?: "",
                onValueChange = { text: String ->
                    onResponseChange(FormField.Number.NumberResponse(text))
                },
                modifier = Modifier
                    .semantics(mergeDescendants = true) {
                        // mergeDescendants puts the text field's inner semantics under this single
                        // tagged node.
                        testTag = "numberField"
                    },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                )
            )
        }
    )
}
