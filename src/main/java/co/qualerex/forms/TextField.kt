/*
 * Renders a text form field as a labelled container around a basic text input, with no state of
 * its own. The caller holds the response, receives each edit as a new TextResponse, and passes
 * back a result to mark errors.
 */
package co.qualerex.forms

import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import co.qualerex.checkin.Form
import app.res.WhatsLeftResource
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable

@Composable
fun TextField(
    field: Form.FormField.Text,
    response: Form.FormField.Text.TextResponse?,
    onResponseChange: (Form.FormField.Text.TextResponse) -> Unit,
    modifier: Modifier = Modifier,
    result: Form.FormField.Text.TextResult? = null,
) {
    FieldContainer(
        title = field.label,
        isError = result != null,
        modifier = modifier,
        errorText = when (result) {
            Form.FormField.Text.TextResult.MissingText -> stringResource(WhatsLeftResource.missing_entry)
            else -> null
        },
    ) {
        BasicFormTextField(
            value = response?.value ?: "",
            onValueChange = {
                onResponseChange(Form.FormField.Text.TextResponse(it))
            },
            modifier =
                Modifier.semantics(true) {
                    testTag = "textField"
                },
        )
    }
}
