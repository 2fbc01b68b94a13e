/*
 * Draws the profile tab as a stateless composable. Every value comes in as a parameter and every
 * tap goes out through a callback, so the caller owns the state and the navigation. One effect
 * turns a one-off event into a toast and reports it handled, and another asks for the teams when
 * the screen enters composition. The body is a scrolling column of text and full-width buttons
 * whose rows follow the profile and the update state.
 */
package co.qualerex.myprofile

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R

/** The profile tab: who is logged in, the update banner, the entries, the version, log out. */
@Composable
fun MyProfileScreen(
    profile: MyProfileState.Profile?,
    teams: List<MyProfileState.Team>?,
    updateState: MyProfileState.UpdateState,
    isLoading: Boolean,
    event: MyProfileEvent?,
    versionName: String,
    versionCode: Long,
    onTeamSelection: (String) -> Unit,
    onTeamDetails: (String) -> Unit,
    onVerifyEmail: () -> Unit,
    onVerifyMobile: (Boolean) -> Unit,
    onOpenEmailApp: () -> Unit,
    onPhoto: () -> Unit,
    onDownloadUpdate: (MyProfileState.UpdateState.Available.UpdateType) -> Unit,
    onInstallUpdate: () -> Unit,
    onEditProfile: () -> Unit,
    onPersonalDetails: () -> Unit,
    onLoadTeams: () -> Unit,
    onNotificationSettings: () -> Unit,
    onPrivacySettings: () -> Unit,
    onSuggestions: () -> Unit,
    onSupport: () -> Unit,
    onSendLogs: () -> Unit,
    onLicences: () -> Unit,
    onAbout: () -> Unit,
    onShareApp: () -> Unit,
    onLogout: () -> Unit,
    onEventHandled: () -> Unit,
    onMyDocuments: () -> Unit = {},
) {
    // Read during composition, because the effect below runs as a coroutine and cannot read
    // composition locals itself.
    val context = LocalContext.current
    // Keyed on event, so it restarts only when the value changes. If the caller does not clear the
    // event after onEventHandled, sending the same event object again shows no second toast.
    LaunchedEffect(event) {
        val message = when (event) {
            // With no event there is no toast, and onEventHandled is not called.
            null -> return@LaunchedEffect
            MyProfileEvent.VerificationEmailSent -> R.string.profile_email_sent
            MyProfileEvent.LogsSubmitted -> R.string.profile_logs_sent
            MyProfileEvent.AccountDeleted -> R.string.profile_account_deleted
            DeleteAccountFailed -> R.string.profile_delete_failed
            is DeleteAccountError, is ErrorEvent -> R.string.profile_error
        }
        // The toast is shown before onEventHandled, so clearing the event, which restarts this
        // effect, cannot cancel it first.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        onEventHandled()
    }
    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onLoadTeams() }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (profile != null) {
            // Missing names are dropped before the join: a first name Ann with no last name shows
            // Ann, with no trailing space.
            Text(listOfNotNull(profile.firstName, profile.lastName).joinToString(" "))
            Text(profile.email)
            if (!profile.isEmailVerified) {
                Entry(R.string.profile_verify_email, onVerifyEmail)
                Entry(R.string.profile_open_email_app, onOpenEmailApp)
            }
            // The number line is left out when mobile is null.
            profile.mobile?.let { Text(it) }
            // The label and the flag passed to onVerifyMobile both come from isMobileVerified,
            // which lets the caller choose between verifying the number and updating it.
            Entry(
                if (profile.isMobileVerified) R.string.profile_update_mobile else R.string.profile_verify_mobile,
            ) { onVerifyMobile(profile.isMobileVerified) }
        }
        // Exhaustive over the four update states, and UpToDate adds nothing.
        when (updateState) {
            is MyProfileState.UpdateState.Available -> {
                Text(stringResource(R.string.profile_update_available))
                Entry(R.string.profile_update_download) { onDownloadUpdate(updateState.updateType) }
            }
            is MyProfileState.UpdateState.Downloading -> {
                Text(stringResource(R.string.profile_update_downloading))
                // The progress lambda is read when the bar draws. ProfileMapper supplies it as a
                // fraction from 0 to 1.
                LinearProgressIndicator(progress = { updateState.progress }, modifier = Modifier.fillMaxWidth())
            }
            MyProfileState.UpdateState.Downloaded -> Entry(R.string.profile_update_install, onInstallUpdate)
            MyProfileState.UpdateState.UpToDate -> Unit
        }
        Entry(R.string.profile_photo, onPhoto)
        Entry(R.string.profile_edit, onEditProfile)
        // Suggestions has no screen in the app (no destination for its action): not listed.
        Entry(R.string.profile_personal_details, onPersonalDetails)
        // onMyDocuments defaults to doing nothing, so this entry still shows when the caller
        // passes no handler.
        Entry(R.string.profile_my_documents, onMyDocuments)
        // The user's teams, by name: team details and team selection have no destination in the app.
        teams?.forEach { team -> Text(team.name) }
        Entry(R.string.profile_notifications, onNotificationSettings)
        Entry(R.string.profile_privacy, onPrivacySettings)
        Entry(R.string.profile_support, onSupport)
        Entry(R.string.profile_send_logs, onSendLogs)
        Entry(R.string.profile_licences, onLicences)
        Entry(R.string.profile_about, onAbout)
        Entry(R.string.profile_share_app, onShareApp)
        Entry(R.string.profile_logout, onLogout)
        // Fills the version string's two placeholders with the name and with the code converted to
        // Int.
        Text(stringResource(R.string.profile_version, versionName, versionCode.toInt()))
    }
}

/**
 * A full-width text button whose text parameter is a string resource id, not literal text.
 */
@Composable
private fun Entry(text: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(stringResource(text)) }
}
