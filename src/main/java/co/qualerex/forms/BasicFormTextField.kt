/*
 * Draws a full-width text input with a fixed 16sp normal-weight style in FormTextColor. It passes
 * the caller's value and change callback straight to BasicTextField, and takes its decoration from
 * BasicFormTextFieldSingletons.lambda1.
 */
package co.qualerex.forms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import kotlin.Unit
import typography.AppPlatformTextStyle as FormPlatformTextStyle
import theme.FormTextColor

/**
 * The field keeps no state of its own. The caller must store each onValueChange result and pass it
 * back as value, or typed text won't appear.
 */
@Composable
fun BasicFormTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = TextStyle(
            color = FormTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            platformStyle = FormPlatformTextStyle
        ),
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        // The field is drawn above a divider line
        decorationBox = BasicFormTextFieldSingletons.lambda1
    )
}
