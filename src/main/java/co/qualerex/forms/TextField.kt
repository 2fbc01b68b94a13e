package co.qualerex.forms

import E0.stringResource
import F0.O
import F0.semantics
import co.qualerex.checkin.Form
import app.res.WhatsLeftResource
import h0.Modifier
import androidx.compose.runtime.Composable

/**
 * Stateless: the caller keeps the response and must feed each new TextResponse back, or edits
 * won't appear.
 */
@Composable
fun TextField(
    field: Form.FormField.Text,
    response: Form.FormField.Text.TextResponse?,
    onResponseChange: (Form.FormField.Text.TextResponse) -> Unit,
    modifier: Modifier = Modifier,
    result: Form.FormField.Text.TextResult? = null,
) {
    FieldContainer(
        title = field.entries,
        description = field.fields,
        modifier = modifier,
        errorMessage = when (result) {
            Form.FormField.Text.TextResult.MissingText -> stringResource(WhatsLeftResource.missing_entry)
            // No result yet means no error is shown.
            null -> null
        },
    ) {
        // A null response displays as empty text.
        BasicFormTextField(
            value = response?.entries ?: "",
            onValueChange = {
                onResponseChange(Form.FormField.Text.TextResponse(it))
            },
            modifier =
                Modifier.semantics(true) {
                    O("textField")
                },
        )
    }
}
