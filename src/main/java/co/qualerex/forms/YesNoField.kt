/*
 * Renders a yes/no form field as two side-by-side selectable options inside a FieldContainer, and
 * turns a validation result into error text. YesNoField holds no selection state: it reads the
 * current answer from response and reports each tap through onResponseChange, so the caller must
 * feed the new response back in. Each option is a private RowScope composable that animates its
 * background between the selected and unselected colors.
 */
package co.qualerex.forms

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.checkin.Form.FormField
import resources.R
import theme.Rounded
import theme.SelectedColor
import theme.UnselectedColor
import theme.UnselectedTextColor
import typography.AppPlatformTextStyle

@Composable
fun YesNoField(
    field: FormField.YesNo,
    response: FormField.YesNo.YesNoResponse?,
    onResponseChange: (FormField.YesNo.YesNoResponse) -> Unit,
    modifier: Modifier = Modifier,
    result: FormField.YesNo.YesNoResult? = null,
) {
    // The message depends on which answers the field accepts
    val resultText = when (result) {
        // A missing answer gets one generic message, whatever values the field allows.
        FormField.YesNo.YesNoResult.MissingYesNo -> stringResource(R.string.field_missing_response)
        FormField.YesNo.YesNoResult.NotAllowedYesNo -> {
            val entries = field.allowedValues
            stringResource(
                if (entries == setOf(true)) {
                    R.string.yes_no_expected_yes
                } else if (entries == setOf(false)) {
                    R.string.yes_no_expected_no
                } else {
                    R.string.yes_no_invalid
                }
            )
        }
        else -> null
    }

    // The error flag follows the text, so a null result or any other result shows no error.
    FieldContainer(
        title = field.label,
        isError = resultText != null,
        modifier = modifier,
        errorText = resultText,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null response leaves both options unchecked, because null == false and null ==
            // true are both false.
            YesNoFieldOption(
                label = stringResource(R.string.yes_no_option_no),
                checked = response?.value == false,
                onClick = { onResponseChange(FormField.YesNo.YesNoResponse(false)) },
                modifier = Modifier.semantics(mergeDescendants = true) {
                    // Merged semantics put the tag on a single node for the option, so tests can
                    // find it by this tag.
                    testTag = "fieldOptionNo"
                },
            )
            YesNoFieldOption(
                label = stringResource(R.string.yes_no_option_yes),
                checked = response?.value == true,
                onClick = { onResponseChange(FormField.YesNo.YesNoResponse(true)) },
                modifier = Modifier.semantics(mergeDescendants = true) {
                    testTag = "fieldOptionYes"
                },
            )
        }
    }
}

@Composable
private fun RowScope.YesNoFieldOption(
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When checked flips, the color animates toward the new target instead of jumping to it.
    val backgroundColor by animateColorAsState(
        targetValue = if (checked) SelectedColor else UnselectedColor,
    )

    Text(
        text = label,
        modifier = modifier
            .weight(1f)
            .clip(Rounded.base)
            .background(color = backgroundColor)
            .selectable(
                selected = checked,
                role = Role.RadioButton,
                onClick = { if (!checked) onClick() },
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = if (checked) Color.Black else UnselectedTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            platformStyle = AppPlatformTextStyle,
        )
    )
}
