/*
 * Builds the check-in flow's alert dialogs. Each public or internal function here only picks an
 * icon, a localized title and message, and at most one action, then passes them to BasicDialog.
 * BasicDialog places ErrorDialog inside a Compose Dialog and always adds a dismiss button under
 * any action. Each dialog instance remembers one flag: tapping either button sets it, and after
 * that a dismiss request from the window no longer reaches onDismiss. Nothing here hides a dialog,
 * so callers must stop composing it in response to the callbacks.
 */
package co.qualerex.mobilecheckin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import buttons.StyledButton
import co.qualerex.compose.button.Style
import androidx.compose.ui.window.Dialog
import dialogs.ErrorDialog
import icons.DialogIcons
import res.Plurals
import res.Strings

/**
 * Warning with no action, so BasicDialog shows just the wide dismiss button.
 */
@Composable
internal fun WorkflowsPendingDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.WARNING,
    title = stringResource(Strings.workflowsPendingTitle),
    message = stringResource(Strings.workflowsPendingMessage),
    onDismiss = onDismiss
)

/**
 * Adds a complete-workflows action, which turns dismiss into the secondary link-style button.
 */
@Composable
internal fun WorkflowsRequiredDialog(
    workflowCount: Int,
    onCompleteWorkflows: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.WARNING,
    title = stringResource(Strings.requiredTitle),
    message = pluralStringResource(
        Plurals.workflowsRequiredMessage, workflowCount, workflowCount
    ),
    button = BasicButton(stringResource(Strings.completeWorkflows), onCompleteWorkflows),
    onDismiss = onDismiss
)

/**
 * Shared layout for every dialog in this file. icon is passed straight through as ErrorDialog's
 * image, and the optional button is the only action shown above the dismiss button.
 */
@Composable
internal fun BasicDialog(
    icon: Int,
    title: String,
    message: String,
    button: BasicButton? = null,
    onDismiss: () -> Unit
) {
    // Set once a button is tapped, so a later dismiss request does not call onDismiss again.
    val dismissed = remember { mutableStateOf(false) }
    // These local helpers read and write the state when they are called, not when they are
    // defined. The lambdas remembered below therefore see taps that happen after those lambdas
    // were created.
    fun isDismissed(): Boolean = dismissed.value
    fun setDismissed(value: Boolean) { dismissed.value = value }

    // The keys are the state holder, whose identity stays the same for this composition, and
    // onDismiss. The lambda is rebuilt only when a different onDismiss arrives, and flipping the
    // flag does not rebuild it.
    val onProtectedDismiss = remember(dismissed, onDismiss) {
        {
            if (!isDismissed()) {
                onDismiss()
            }
        }
    }
    // Compose calls onDismissRequest for a back press or a tap outside the window. This is the
    // only path guarded by the flag.
    Dialog(onDismissRequest = onProtectedDismiss) {
        ErrorDialog(
            title = title,
            message = message,
            image = icon
        ) {
            button?.let {
                // Rebuilt only when button compares unequal to the one from the previous
                // composition. The tapped label comes from it, which is the same object as button.
                val onButtonClick = remember(dismissed, button) {
                    {
                        // The flag is set before the caller's action runs. Any dismiss request
                        // arriving during or after that action is then ignored instead of also
                        // calling onDismiss.
                        setDismissed(true)
                        button.onClick()
                    }
                }
                StyledButton(it.label, onButtonClick)
            }
            // The dismiss button is present in every dialog, whether or not an action was
            // supplied.
            StyledButton(
                text = stringResource(
                    when {
                        // When an action button exists, the dismiss button takes the secondary
                        // label. Otherwise it takes the plain dismiss label.
                        button != null -> Strings.secondaryDismissLabel
                        else -> Strings.dismissLabel
                    }
                ),
                onClick = remember(dismissed, onDismiss) {
                    {
                        // This button calls onDismiss directly, without checking the flag. Setting
                        // the flag first keeps a later window dismiss request from calling
                        // onDismiss a second time.
                        setDismissed(true)
                        onDismiss()
                    }
                },
                style = when {
                    // Link style when it sits under an action, Wide style when it is the only
                    // button.
                    button != null -> Style.Link
                    else -> Style.Wide
                }
            )
        }
    }
}

@Composable
fun CheckInFailedDialog(onRetry: (() -> Unit)? = null, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.genericErrorMessage),
    button = onRetry?.let { BasicButton(stringResource(Strings.retry), it) },
    onDismiss = onDismiss
)

@Composable
internal fun CheckInNotPermittedDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.checkInNotPermittedTitle),
    message = stringResource(Strings.checkInNotPermittedMessage),
    onDismiss = onDismiss
)

@Composable
internal fun CompanyRequiredDialog(
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.BUSINESS,
    title = stringResource(Strings.companyRequiredTitle),
    message = stringResource(Strings.companyRequiredMessage),
    button = BasicButton(stringResource(Strings.updateCompany), onUpdate),
    onDismiss = onDismiss
)

@Composable
internal fun EmailRequiredDialog(
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.PERSON,
    title = stringResource(Strings.emailRequiredTitle),
    message = stringResource(Strings.emailRequiredMessage),
    button = BasicButton(stringResource(Strings.updateEmail), onUpdate),
    onDismiss = onDismiss
)

@Composable
internal fun FileLocationPermissionRequiredDialog(
    showSettings: Boolean,
    onRequest: () -> Unit,
    onOpenSettings: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.LOCATION,
    title = stringResource(Strings.locationPermissionTitle),
    message = stringResource(Strings.locationPermissionMessage),
    button = BasicButton(
        label = stringResource(Strings.locationPermissionAction),
        onClick = if (!showSettings) onRequest else onOpenSettings
    ),
    onDismiss = onDismiss
)

@Composable
internal fun FormResponseInvalidDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.DOCUMENT,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.formResponseInvalidMessage),
    onDismiss = onDismiss
)

@Composable
fun HostNotFoundDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.hostNotFoundMessage),
    onDismiss = onDismiss
)

/**
 * Shows the same generic error text as CheckInFailedDialog, with dismiss as the only button.
 */
@Composable
internal fun IntegrationErrorDialog(detail: String?, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.genericErrorMessage),
    onDismiss = onDismiss
)

@Composable
internal fun InvalidCompanyDialog(
    companyName: String,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.DOCUMENT,
    title = stringResource(Strings.invalidCompanyTitle),
    message = stringResource(Strings.invalidCompanyMessage, companyName),
    onDismiss = onDismiss
)

@Composable
fun InvitationNotActiveDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.invitationNotActiveMessage),
    onDismiss = onDismiss
)

/**
 * The enable-location action is supplied by the caller, and dismiss becomes the secondary link.
 */
@Composable
fun LocationDisabledDialog(onRequestEnabled: () -> Unit, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.LOCATION,
    title = stringResource(Strings.locationDisabledTitle),
    message = stringResource(Strings.locationDisabledMessage),
    button = BasicButton(stringResource(Strings.enableLocation), onRequestEnabled),
    onDismiss = onDismiss
)

@Composable
fun LocationOutsideGeofenceDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.LOCATION_OFF,
    title = stringResource(Strings.outsideGeofenceTitle),
    message = stringResource(Strings.outsideGeofenceMessage),
    onDismiss = onDismiss
)

/**
 * Retry is a required action here, unlike CheckInFailedDialog where it is optional.
 */
@Composable
fun LocationUnavailableDialog(onRetry: () -> Unit, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.LOCATION,
    title = stringResource(Strings.locationUnavailableTitle),
    message = stringResource(Strings.locationUnavailableMessage),
    button = BasicButton(stringResource(Strings.retry), onRetry),
    onDismiss = onDismiss
)

@Composable
internal fun MobileRequiredDialog(
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.PERSON,
    title = stringResource(Strings.mobileRequiredTitle),
    message = stringResource(Strings.mobileRequiredMessage),
    button = BasicButton(stringResource(Strings.updateMobile), onUpdate),
    onDismiss = onDismiss
)

@Composable
fun MultipleHostProfilesDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.multipleHostProfilesMessage),
    onDismiss = onDismiss
)

/**
 * Uses the generic error message rather than a text of its own, so it looks the same as other
 * generic failures.
 */
@Composable
fun NoHostCheckInVisitorTypeDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.genericErrorMessage),
    onDismiss = onDismiss
)

@Composable
fun NoHostProfilesDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.noHostProfilesMessage),
    onDismiss = onDismiss
)

@Composable
fun PassAlreadyExistsDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.passAlreadyExistsMessage),
    onDismiss = onDismiss
)

/**
 * Uses the warning icon and the shared required title but offers no action, so dismiss is the only
 * way out.
 */
@Composable
fun PermitRequiredDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.WARNING,
    title = stringResource(Strings.requiredTitle),
    message = stringResource(Strings.permitRequiredMessage),
    onDismiss = onDismiss
)

@Composable
internal fun PhotoRequiredDialog(
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) = BasicDialog(
    icon = DialogIcons.PERSON,
    title = stringResource(Strings.photoRequiredTitle),
    message = stringResource(Strings.photoRequiredMessage),
    button = BasicButton(stringResource(Strings.updatePhoto), onUpdate),
    onDismiss = onDismiss
)

@Composable
fun SiteNotFoundDialog(onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.ERROR,
    title = stringResource(Strings.errorTitle),
    message = stringResource(Strings.siteNotFoundMessage),
    onDismiss = onDismiss
)

/**
 * After the verify action is tapped, the flag is set, so a back press no longer calls onDismiss
 * for this instance.
 */
@Composable
fun VerifiedEmailRequiredDialog(onVerify: () -> Unit, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.PERSON,
    title = stringResource(Strings.verifiedEmailRequiredTitle),
    message = stringResource(Strings.verifiedEmailRequiredMessage),
    button = BasicButton(stringResource(Strings.verifyEmail), onVerify),
    onDismiss = onDismiss
)

/**
 * Same layout as the verified-email dialog, with the caller's verify callback behind the
 * mobile-specific label.
 */
@Composable
fun VerifiedMobileRequiredDialog(onVerify: () -> Unit, onDismiss: () -> Unit) = BasicDialog(
    icon = DialogIcons.PERSON,
    title = stringResource(Strings.verifiedMobileRequiredTitle),
    message = stringResource(Strings.verifiedMobileRequiredMessage),
    button = BasicButton(stringResource(Strings.verifyMobile), onVerify),
    onDismiss = onDismiss
)
