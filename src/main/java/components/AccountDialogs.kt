/*
 * Two Compose dialog bodies built the same way: a title and message from string resources, a
 * link-styled cancel button that only dismisses, and a second button that dismisses first and then
 * runs the caller's action.
 */
package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import button.AppButton
import co.qualerex.compose.button.Style
import dialog.DialogContent
import strings.R

/** Asks before the account is deleted: cancel, or delete. */
@Composable
fun AccountDeletionDialogContent(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    DialogContent(stringResource(R.string.delete_account_title), stringResource(R.string.delete_account_message)) {
        AppButton(text = stringResource(R.string.cancel), onClick = onDismiss, style = Style.Link)
        // Calling onDismiss before onConfirm means the dialog is already closed even if the
        // confirm action navigates away or throws.
        AppButton(
            text = stringResource(R.string.delete_account),
            onClick = {
                onDismiss()
                onConfirm()
            },
        )
    }
}

/** The account could not be deleted here: the user is offered to contact support. */
@Composable
fun ContactSupportDialogContent(onDismiss: () -> Unit, onContactSupport: () -> Unit) {
    DialogContent(stringResource(R.string.delete_account_failed_title), stringResource(R.string.delete_account_failed_message)) {
        AppButton(text = stringResource(R.string.cancel), onClick = onDismiss, style = Style.Link)
        AppButton(
            text = stringResource(R.string.contact_support),
            onClick = {
                onDismiss()
                onContactSupport()
            },
        )
    }
}
