/*
 * Renders a single-select dropdown form field: a bordered box showing the current choice, and a
 * menu listing each of the field's options. The caller owns the selection: this composable only
 * remembers whether the menu is open, reads the chosen option from value, and reports a pick
 * through onResponseChange. The shown text therefore changes only once the caller passes the new
 * response back. A validation result, when given, becomes error text for FieldContainer. Tapping
 * the box opens the menu, and picking an item or dismissing it closes the menu.
 */
package co.qualerex.forms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.ResourceIds
import icons.ChoiceIcons
import theme.ColorValue
import typography.platformTextStyle
import co.qualerex.checkin.Form.FormField.MultipleChoice
import co.qualerex.checkin.Form.FormField.MultipleChoice.MultipleChoiceResponse
import co.qualerex.checkin.Form.FormField.MultipleChoice.MultipleChoiceResult

/**
 * A null value shows the placeholder text, and a null result shows no error.
 */
@Composable
fun MultipleChoiceField(
    field: MultipleChoice,
    value: MultipleChoiceResponse?,
    result: MultipleChoiceResult?,
    onResponseChange: (MultipleChoiceResponse) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Menu visibility is local UI state kept across recompositions; it is not reported to the
    // caller.
    var expanded by remember { mutableStateOf(false) }

    // A null result, or any result other than the two listed below, yields null, which also clears
    // the error flag passed to FieldContainer.
    val supportingText = result?.let { result ->
        when(result) {
            MultipleChoiceResult.MissingRequired -> stringResource(ResourceIds.MUST_SELECT)

            MultipleChoiceResult.NotAllowed -> stringResource(ResourceIds.INVALID_SELECTION)
            else -> null
        }
    }

    // isError is derived from supportingText, so an error is shown exactly when there is a message
    // to display.
    FieldContainer(
        title = field.label,
        isError = supportingText != null,
        modifier = modifier,
        errorText = supportingText,
    ) {
        // BoxWithConstraints exposes maxWidth, which the dropdown below uses so the menu matches
        // the field's width. The click on the whole box opens the menu.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .border(2.dp, ColorValue.outlineColor(), RoundedCornerShape(8.dp))
                .clickable { expanded = true }
        ) {
            // The merged semantics node carries the test tag for the whole row. The Row aligns to
            // Top, but the Text overrides this with CenterVertically.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                    .semantics(mergeDescendants = true) { testTag = "multiChoiceField" },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // When no option is chosen, the placeholder uses the muted variant color; when an
                // option is chosen, it uses the normal surface color.
                Text(
                    text = value?.option?.value ?: stringResource(ResourceIds.EMPTY_SELECTION),
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = if (value?.option == null) ColorValue.onSurfaceVariantColor() else ColorValue.onSurfaceColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        platformStyle = platformTextStyle()
                    )
                )

                // A null content description keeps this decorative arrow out of accessibility
                // output.
                Icon(
                    painter = painterResource(ChoiceIcons.dropdown),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp).alpha(0.48f),
                    tint = ColorValue.onSurfaceColor()
                )
            }

            // Dismissing by tapping outside only closes the menu and does not send any response.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .width(maxWidth)
                    .semantics(mergeDescendants = true) { testTag = "multiChoiceDropdownMenu" }
            ) {
                // Each item closes the menu before reporting a new response that wraps the tapped
                // option. Reselecting the current option still triggers onResponseChange.
                field.options.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.value,
                                modifier = Modifier.fillMaxWidth(),
                                style = TextStyle(
                                    color = ColorValue.onSurfaceColor(),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    platformStyle = platformTextStyle()
                                )
                            )
                        },
                        onClick = {
                            expanded = false
                            onResponseChange(MultipleChoiceResponse(option))
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
