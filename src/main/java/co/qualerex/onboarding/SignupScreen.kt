/*
 * Draws the sign-up form from values and callbacks its caller holds. Each field maps its error
 * type to a message resource, and field positions are recorded as they are laid out, so a change
 * of scrollToField scrolls the column to that field. The loading overlay sits over the form. The
 * submit result picks what comes after: a completed one is cleared at once through
 * onResetResultDialog, and a failed one opens a dialog.
 */
package co.qualerex.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import button.AppButton
import co.qualerex.R
import co.qualerex.compose.button.Style
import dialog.AppDialog
import dialog.DialogContent
import loading.LoadingOverlay
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.SupportingText
import textfield.TextFieldError
import theme.AppTypography

/**
 * The sign-up form: name, email, mobile, company (with suggestions), password (with its
 * strength), the legal links and the submit button. A completed sign-up hands on to the result
 * dialog; a failed one shows here.
 */
@Composable
fun SignupScreen(
    firstName: String,
    onFirstNameChanged: (String) -> Unit,
    firstNameError: FormError.FirstName?,
    lastName: String,
    onLastNameChanged: (String) -> Unit,
    lastNameError: FormError.LastName?,
    email: String,
    onEmailChanged: (String) -> Unit,
    emailError: FormError.Email?,
    phoneNumber: String,
    onPhoneNumberChanged: (String) -> Unit,
    phoneNumberError: FormError.Phone?,
    company: String,
    onCompanyChanged: (String) -> Unit,
    companyNameError: FormError.Company?,
    companies: List<String>?,
    password: String,
    onPasswordChanged: (String) -> Unit,
    passwordError: FormError.Password?,
    passwordStrength: PasswordStrength?,
    isLoading: Boolean,
    isSubmitEnabled: Boolean,
    signupResult: SubmitResult?,
    onBack: () -> Unit,
    onOpenTermsOfService: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onSignIn: () -> Unit,
    onSignup: () -> Unit,
    onResetResultDialog: () -> Unit,
    scrollToField: SignupField?,
    onFocusChanged: () -> Unit,
    onDialogDismissed: () -> Unit,
) {
    val scroll = rememberScrollState()
    // Each field's top in the form, so a failed submit scrolls to its first wrong field.
    val tops = remember { mutableMapOf<SignupField, Int>() }
    // Records the field's y offset within its parent each time it is laid out, overwriting the
    // last value.
    fun top(field: SignupField) = Modifier.onGloballyPositioned { tops[field] = it.positionInParent().y.toInt() }
    // Keyed on scrollToField, so it runs only when the field changes: null does nothing, and a
    // field not yet laid out scrolls to the top.
    LaunchedEffect(scrollToField) { if (scrollToField != null) scroll.animateScrollTo(tops[scrollToField] ?: 0) }
    AppScaffold(title = { Text(stringResource(R.string.signup_title)) }, onUpClick = onBack) { padding ->
        Column(Modifier.padding(padding).verticalScroll(scroll).padding(16.dp)) {
            // Any first or last name error has one message, the required one.
            Field(firstName, onFirstNameChanged, R.string.signup_first_name, firstNameError?.let { R.string.signup_required }, onFocusChanged, modifier = top(SignupField.FirstName))
            Field(lastName, onLastNameChanged, R.string.signup_last_name, lastNameError?.let { R.string.signup_required }, onFocusChanged, modifier = top(SignupField.LastName))
            // Blank reads as required; every other email error reads as invalid.
            Field(
                email, onEmailChanged, R.string.login_email_label,
                emailError?.let { if (it == FormError.Email.Blank) R.string.signup_required else R.string.login_email_invalid },
                onFocusChanged, KeyboardType.Email, modifier = top(SignupField.Email),
            )
            Field(
                phoneNumber, onPhoneNumberChanged, R.string.signup_mobile,
                phoneNumberError?.let { if (it == FormError.Phone.Blank) R.string.signup_required else R.string.signup_mobile_invalid },
                onFocusChanged, KeyboardType.Phone, modifier = top(SignupField.Phone),
            )
            Field(company, onCompanyChanged, R.string.signup_company, companyNameError?.let { R.string.signup_required }, onFocusChanged, modifier = top(SignupField.Company))
            // Null or empty shows no rows. A tap feeds the suggestion through onCompanyChanged, as
            // typing would, and Field then moves its cursor to the end.
            companies?.forEach { suggestion ->
                Text(
                    suggestion,
                    style = AppTypography.body,
                    modifier = Modifier.fillMaxWidth().clickable { onCompanyChanged(suggestion) }.padding(12.dp),
                )
            }
            // Blank reads as required and any other password error as weak; the strength label
            // shows only when passwordStrength is set.
            Field(
                password, onPasswordChanged, R.string.login_password_label,
                passwordError?.let { if (it == FormError.Password.Blank) R.string.signup_required else R.string.signup_password_weak },
                onFocusChanged, KeyboardType.Password, modifier = top(SignupField.Password),
                supporting = passwordStrength?.let {
                    when (it) {
                        PasswordStrength.Weak -> R.string.signup_strength_weak
                        PasswordStrength.Medium -> R.string.signup_strength_medium
                        PasswordStrength.Strong -> R.string.signup_strength_strong
                    }
                },
            )
            // The legal links only call back; the caller opens the pages.
            AppButton(stringResource(R.string.signup_terms), onOpenTermsOfService, style = Style.Link)
            AppButton(stringResource(R.string.signup_privacy), onOpenPrivacyPolicy, style = Style.Link)
            AppButton(
                text = stringResource(R.string.signup_submit),
                onClick = onSignup,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                enabled = isSubmitEnabled,
            )
            AppButton(stringResource(R.string.signup_have_account), onSignIn, Modifier.fillMaxWidth(), style = Style.Link)
        }
        // Drawn after the column in the same content, so it lies on top of the form while
        // isLoading is true.
        LoadingOverlay(isLoading)
    }
    // Invalid and null results add nothing here, as their errors show on the fields. Example:
    // Failed with Conflict shows signup_failed_conflict, while Rejected or Unexpected shows
    // error_generic. Both the dialog's dismissal and its OK button call onDialogDismissed.
    when (signupResult) {
        // The effect is keyed on the result, so onResetResultDialog runs once per completed result
        // rather than on each recomposition.
        SubmitResult.Completed -> LaunchedEffect(signupResult) { onResetResultDialog() }
        is SubmitResult.Failed -> AppDialog(onDialogDismissed) {
            val message = when (signupResult.reason) {
                SubmitResult.Failed.FailureReason.Conflict -> R.string.signup_failed_conflict
                else -> R.string.error_generic
            }
            DialogContent(stringResource(R.string.signup_failed_title), stringResource(message)) {
                AppButton(text = stringResource(R.string.dialog_ok), onClick = onDialogDismissed)
            }
        }
        else -> Unit
    }
}

/**
 * One text field of the form. It keeps its own TextFieldValue so cursor and selection survive
 * recomposition, while the text itself follows value.
 */
@Composable
private fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: Int,
    error: Int?,
    onFocusChanged: () -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    supporting: Int? = null,
    modifier: Modifier = Modifier,
) {
    var field by remember { mutableStateOf(TextFieldValue(value)) }
    // A value changed from outside, such as a picked suggestion, replaces the field with the
    // cursor at its end: value "abc" gives selection 3..3.
    if (field.text != value) field = TextFieldValue(value, TextRange(value.length))
    // Holds the focus from the last callback, so a field that was never focused calls nothing and
    // only a loss of focus does.
    var focused by remember { mutableStateOf(false) }
    // Only the Password keyboard type masks the text.
    AppTextField(
        value = field,
        onValueChange = {
            field = it
            onChange(it.text)
        },
        modifier = modifier.fillMaxWidth().padding(top = 8.dp).onFocusChanged {
            // Leaving a field checks the form, so its error shows.
            if (focused && !it.isFocused) onFocusChanged()
            focused = it.isFocused
        },
        label = stringResource(label),
        error = error?.let { TextFieldError(stringResource(it)) },
        supportingText = supporting?.let { SupportingText(stringResource(it)) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
    )
}
