/*
 * Draws a multiple-choice form field inside FieldContainer, with one checkbox row for each entry
 * in field.options. The field keeps no selection state of its own. The incoming response decides
 * which rows are checked. Each toggle builds a new selection from that response and sends it out
 * as a new MultipleSelectionResponse through onResponseChange. A change therefore shows only after
 * the caller stores that response and passes it back in. The optional feedback result is turned
 * into an error string, which FieldContainer shows.
 */
package co.qualerex.forms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import co.qualerex.R
import co.qualerex.checkin.Form.FormField
import theme.AppColors
import typography.defaultPlatformStyle

/**
 * One option row. The checkbox and the whole row report through the same onCheckedChange, so a tap
 * on the label or on the box both pass the inverted state. Test tags "checkbox" and "label" mark
 * the two children.
 */
@Composable
private fun MultiSelectionOption(
    text: String,
    isSelected: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // toggleable comes before padding in the modifier chain, so the padded area also takes taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toggleable(
                value = isSelected,
                onValueChange = onCheckedChange
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Checkbox(
            checked = isSelected,
            onCheckedChange = onCheckedChange,
            modifier = Modifier
                .semantics { testTag = "checkbox" }
                .size(20.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = AppColors.accent,
                uncheckedColor = AppColors.border,
                checkmarkColor = Color.Green,
            ),
        )
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .semantics { testTag = "label" },
            style = TextStyle(
                color = AppColors.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                platformStyle = defaultPlatformStyle(),
            )
        )
    }
}

@Composable
fun MultipleSelectionField(
    field: FormField.MultipleSelection,
    response: FormField.MultipleSelection.MultipleSelectionResponse?,
    onResponseChange: (response: FormField.MultipleSelection.MultipleSelectionResponse) -> Unit,
    modifier: Modifier = Modifier,
    feedback: FormField.MultipleSelection.MultipleSelectionResult? = null,
) {
    val title = field.label
    val required = field.isRequired
    // Only two feedback results produce a message. Any other result, or null, gives null here, and
    // that also turns isError off.
    val errorText: String? = when(feedback) {
        FormField.MultipleSelection.MultipleSelectionResult.MissingRequiredSelection -> stringResource(R.string.field_hint_required)
        FormField.MultipleSelection.MultipleSelectionResult.NotAllowedSelection -> stringResource(R.string.field_hint_unsupported_option)
        else -> null
    }
    // A null response counts as nothing selected, so every option draws unchecked.
    val selectedOptions = response?.options ?: emptySet()

    FieldContainer(
        title = title,
        isError = errorText != null,
        modifier = modifier,
        contentModifier = Modifier.padding(top = 10.dp),
        errorText = errorText,
        content = {
            for (option in field.options) {
                MultiSelectionOption(
                    text = option.value,
                    isSelected = option in selectedOptions,
                    onCheckedChange = { isSelected: Boolean ->
                        val newSelection = when {
                            // plus and minus return a new collection and leave the current
                            // response unchanged. For example, with A selected, checking B gives A
                            // and B, and unchecking A then leaves only B.
                            isSelected -> selectedOptions + option
                            else -> selectedOptions - option
                        }
                        onResponseChange(FormField.MultipleSelection.MultipleSelectionResponse(newSelection))
                    }
                )
            }
        }
    )
}
