/*
 * Text input pieces built on Material 3: a styled outlined field, a show/hide toggle and an
 * autofill hookup. AppTextField keeps no text state of its own, so the caller holds the
 * TextFieldValue and must write back what onValueChange delivers. An error both replaces the hint
 * below the field and turns on the error colours. PasswordVisibilityToggle keeps its own shown
 * flag and only reports it, so the caller chooses the visualTransformation. The autofill modifier
 * puts a node in the composition's autofill tree, keeps that node's window bounds current, and
 * asks for or cancels autofill as focus comes and goes.
 */
package textfield

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AccentColor
import theme.AppTypography
import theme.BorderColor
import theme.Destructive
import theme.HintTextColor

/** An error shown under a text field, which also marks the field as in error. */
data class TextFieldError(val message: String)

/** A hint shown under a text field. */
data class SupportingText(val text: String)

/** The app's outlined text field: an optional label, and under it the error or else the hint. */
@Composable
fun AppTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    error: TextFieldError? = null,
    supportingText: SupportingText? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    minHeight: Dp = 56.dp,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    /**
     * The error message wins over the hint. With both set, only the error shows. With neither set,
     * below is null and no supporting slot is passed.
     */
    val below = error?.message ?: supportingText?.text
    /**
     * The label and supporting slots are filled only when their text is non-null, so an absent
     * label leaves no empty slot. isError follows error alone and never the hint.
     */
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().defaultMinSize(minHeight = minHeight),
        enabled = enabled,
        textStyle = AppTypography.body,
        label = label?.let { { Text(it) } },
        trailingIcon = trailingIcon,
        supportingText = below?.let { { Text(it) } },
        isError = error != null,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = AccentColor,
            unfocusedBorderColor = BorderColor,
            errorBorderColor = Destructive,
            errorSupportingTextColor = Destructive,
            unfocusedSupportingTextColor = HintTextColor,
        ),
    )
}

/** An eye-style button that switches between hidden and shown text and reports the new state. */
@Composable
fun PasswordVisibilityToggle(onToggle: (Boolean) -> Unit) {
    // Starts hidden each time this toggle enters composition. The caller has to track what
    // onToggle reports to keep its own visibility in step.
    var shown by remember { mutableStateOf(false) }
    // The flag flips before onToggle runs, so the callback gets the new value: the first click
    // reports true.
    IconButton(onClick = { shown = !shown; onToggle(shown) }) {
        // The filled lock shows while the text is hidden and the outlined lock while it is shown.
        // No content description is set.
        Icon(if (shown) Icons.Outlined.Lock else Icons.Filled.Lock, contentDescription = null)
    }
}

/** Offers the system's autofill for this field; a filled-in value goes to [onFill]. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(autofillTypes: List<AutofillType>, onFill: (String) -> Unit): Modifier = composed {
    // Remembered without keys, so the node made with the first autofillTypes and onFill stays
    // across recomposition, and later values of those arguments are not picked up.
    val node = remember { AutofillNode(autofillTypes = autofillTypes, onFill = onFill) }
    // May be null, and then the focus handler below does nothing.
    val autofill = LocalAutofill.current
    // Registers the node so the autofill service can locate it and deliver a value to onFill.
    LocalAutofillTree.current += node
    this
        .onGloballyPositioned { node.boundingBox = it.boundsInWindow() }
        .onFocusChanged { state ->
            autofill?.run { if (state.isFocused) requestAutofillForNode(node) else cancelAutofillForNode(node) }
        }
}
