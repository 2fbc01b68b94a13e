/*
 * A stateless form: every value, error and flag comes in as a parameter, and every edit or action
 * goes out through a callback. Typed field errors are turned into string resources and shown under
 * their fields by Field. The bottom row switches from Save to Continue once isDetailDataUpdated is
 * true. A non-null error shows a dialog over the form until the caller clears it.
 */
package personaldetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.personaldetails.EmailError
import app.personaldetails.FirstNameError
import app.personaldetails.LastNameError
import app.personaldetails.MobileError
import app.personaldetails.PersonalDetailsComposables
import app.personaldetails.UpdateResult
import co.qualerex.R
import kotlinx.collections.immutable.ImmutableList

/**
 * The personal-details form: name, email, mobile and company (with suggestions), each with its
 * error; saving is offered once the details differ from the saved ones.
 */
@Composable
fun PersonalDetailsForm(
    firstName: String,
    firstNameError: FirstNameError?,
    lastName: String,
    lastNameError: LastNameError?,
    email: String,
    emailError: EmailError?,
    mobile: String,
    mobileError: MobileError?,
    company: String,
    suggestedCompanies: ImmutableList<String>?,
    isMobileVerified: Boolean,
    isEmailVerified: Boolean,
    isSubmitting: Boolean,
    isUpdateEnabled: Boolean,
    isDetailDataUpdated: Boolean,
    error: UpdateResult?,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onMobileChange: (String) -> Unit,
    onCompanyChange: (String) -> Unit,
    onSaveChanges: () -> Unit,
    onContinue: () -> Unit,
    onQuit: () -> Unit,
    onAlertRead: () -> Unit,
) {
    // The padding is applied inside the scroll, so it scrolls together with the fields.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        PersonalDetailsComposables.titleContent()
        // For either name, any error value shows the same required text. The error is only tested
        // for null.
        Field(R.string.personal_details_first_name, firstName, firstNameError?.let { R.string.personal_details_required }, onFirstNameChange)
        Field(R.string.personal_details_last_name, lastName, lastNameError?.let { R.string.personal_details_required }, onLastNameChange)
        // Email and mobile errors distinguish empty from invalid through message().
        Field(R.string.personal_details_email, email, emailError?.let { it.message() }, onEmailChange)
        // The verified badge sits directly under the field it confirms.
        if (isEmailVerified) PersonalDetailsComposables.verifiedIndicatorContent()
        Field(R.string.personal_details_mobile, mobile, mobileError?.let { it.message() }, onMobileChange)
        if (isMobileVerified) PersonalDetailsComposables.verifiedIndicatorContent()
        // Company has no error of its own.
        Field(R.string.personal_details_company, company, null, onCompanyChange)
        // Null suggestions show nothing. Tapping a suggestion sends it through onCompanyChange
        // exactly as if it had been typed, and it is up to the caller whether the list is then
        // cleared.
        suggestedCompanies?.forEach { suggestion ->
            Text(suggestion, Modifier.fillMaxWidth().clickable { onCompanyChange(suggestion) }.padding(8.dp))
        }
        // The saved note and the Continue button follow the same flag, so they appear together.
        if (isDetailDataUpdated) Text(stringResource(R.string.personal_details_saved))
        Row {
            TextButton(onClick = onQuit) { Text(stringResource(R.string.personal_details_cancel)) }
            if (isDetailDataUpdated) {
                Button(onClick = onContinue) { Text(stringResource(R.string.personal_details_continue)) }
            } else {
                // Save stays disabled while a submit is running, so a second tap cannot send
                // again. It also needs isUpdateEnabled.
                Button(onClick = onSaveChanges, enabled = isUpdateEnabled && !isSubmitting) {
                    Text(stringResource(R.string.personal_details_save))
                }
            }
        }
    }
    // The dialog sits outside the Column, so it does not scroll. Both dismissing it and OK call
    // onAlertRead, and the dialog keeps showing until the caller sets error back to null. The text
    // is the same for every UpdateResult.
    if (error != null) {
        AlertDialog(
            onDismissRequest = onAlertRead,
            confirmButton = { TextButton(onClick = onAlertRead) { Text(stringResource(R.string.personal_details_ok)) } },
            text = { Text(stringResource(R.string.personal_details_failed)) },
        )
    }
}

/**
 * The when has no else branch, so a new EmailError case will not compile until it is given a
 * message here.
 */
private fun EmailError.message() = when (this) {
    EmailError.Empty -> R.string.personal_details_required
    EmailError.Invalid -> R.string.personal_details_invalid_email
}

/**
 * Mirrors the email mapping, with its own invalid text.
 */
private fun MobileError.message() = when (this) {
    MobileError.Empty -> R.string.personal_details_required
    MobileError.Invalid -> R.string.personal_details_invalid_mobile
}

/**
 * Label and error are string resource ids. A null error leaves isError false and shows no
 * supporting text.
 */
@Composable
private fun Field(label: Int, value: String, error: Int?, onChange: (String) -> Unit) {
    // error?.let { { ... } } yields either a composable lambda or null, which is the type
    // supportingText expects.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(stringResource(label)) },
        isError = error != null,
        supportingText = error?.let { { Text(stringResource(it)) } },
        modifier = Modifier.fillMaxWidth(),
    )
}
