/*
 * Renders a security and privacy settings list and reacts to the outcome of an account deletion.
 * The caller owns the loading flag, the deletion result and the success flag and passes them in;
 * the screen itself keeps only whether the confirmation dialog is open and a snackbar host state.
 * Tapping the delete button opens a confirmation dialog whose confirm action calls
 * onDeleteAccountClick. When the caller later supplies a result, the screen shows a snackbar or a
 * contact-support dialog, and each of these reports closing through onResultDismiss so the caller
 * can clear it.
 */
package co.qualerex.securityprivacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import button.AppButton
import co.qualerex.compose.button.Style
import co.qualerex.compose.snackbar.SnackbarType
import components.AccountDeletionDialogContent
import components.ContactSupportDialogContent
import dialog.AppDialog
import errors.isUserFacing
import icons.R as IconR
import loading.LoadingOverlay
import scaffold.AppScaffold as TopBarScaffold
import app.snackbar.Snackbar
import app.snackbar.genericErrorMessage as errorMessage
import strings.R
import theme.AppTypography
import theme.DividerColor
import theme.LinkColor

/**
 * The same onDismiss is passed to the dialog and to its content, so both ways of closing go
 * through one handler.
 */
@Composable
private fun AccountDeletionDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AppDialog(onDismiss) {
        AccountDeletionDialogContent(onDismiss, onConfirm)
    }
}

@Composable
private fun ContactSupportDialog(onDismiss: () -> Unit, onContactSupport: () -> Unit) {
    AppDialog(onDismiss) {
        ContactSupportDialogContent(onDismiss, onContactSupport)
    }
}

/**
 * One tappable settings row: the whole Row takes the click, and the title has weight 1f so the
 * chevron sits at the trailing edge. A divider follows the row inside the same list item.
 */
@Composable
private fun Item(titleRes: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(titleRes),
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                .weight(1f),
            style = AppTypography.body.copy(fontSize = 16.sp),
        )
        // The chevron is decorative and has no content description, so screen readers get only the
        // row title.
        Image(
            painter = painterResource(IconR.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.padding(start = 24.dp, end = 16.dp),
        )
    }
    Divider(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        color = DividerColor,
    )
}

@Composable
fun SecurityPrivacyScreen(
    isLoading: Boolean,
    state: SecurityPrivacyState.DeletionResult?,
    showSuccess: Boolean,
    onUpClick: () -> Unit,
    onChangePasswordClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onContactSupportClick: () -> Unit,
    onTermsConditionsClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    onResultDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This is held with remember rather than saved, so a pending snackbar does not survive
    // recreation. The dialog flag below uses rememberSaveable and is restored after a
    // configuration change such as rotation.
    val snackbarHostState = remember { SnackbarHostState() }
    var showAccountDeletionDialog: Boolean by rememberSaveable { mutableStateOf(false) }

    // The arguments are positional: the title, the modifier, the up handler, and the snackbar host
    // that each result snackbar below is given.
    TopBarScaffold(
        { Text(text = stringResource(R.string.security_privacy)) },
        modifier.fillMaxSize(),
        onUpClick,
        snackbarHostState,
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            item {
                Item(R.string.change_password, onChangePasswordClick)
            }
            item {
                Item(R.string.privacy_policy, onPrivacyPolicyClick)
            }
            item {
                Item(R.string.terms_and_conditions, onTermsConditionsClick)
            }
            // Unlike the rows, this button does not call the caller right away; it only opens the
            // confirmation dialog.
            item {
                AppButton(
                    text = stringResource(R.string.delete_account),
                    onClick = { showAccountDeletionDialog = true },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    style = Style.Link,
                    textColor = LinkColor,
                    backgroundColor = Color.Transparent,
                    underline = true,
                )
            }
        }
        LoadingOverlay(isLoading)
    }

    // Dismissing clears the local flag, while confirming is forwarded to the caller unchanged.
    if (showAccountDeletionDialog) {
        AccountDeletionDialog({ showAccountDeletionDialog = false }, onDeleteAccountClick)
    }

    // Chooses the result view. Deleted shows a success snackbar, DeletionError shows a
    // contact-support dialog, and DeletionFailed shows an error snackbar only when its error is
    // user facing. Any other result shows nothing.
    when (state) {
        null -> {
            // No result to show
        }
        SecurityPrivacyState.DeletionResult.Deleted -> {
            Snackbar(
                message = stringResource(R.string.account_deleted),
                type = SnackbarType.Success,
                snackbarHostState = snackbarHostState,
                onDismiss = onResultDismiss
            )
        }
        // This branch matches by equality against the value DeletionError, not by type.
        DeletionError -> {
            ContactSupportDialog(onResultDismiss, onContactSupportClick)
        }
        is DeletionFailed -> {
            // Errors without a user-facing message fall back to contacting support
            if (isUserFacing(state.error)) {
                // The is check smart-casts state, which gives access to state.error for both the
                // check and the message text.
                Snackbar(
                    message = errorMessage(state.error),
                    type = SnackbarType.Error,
                    snackbarHostState = snackbarHostState,
                    onDismiss = onResultDismiss
                )
            } else {
                ContactSupportDialog(onResultDismiss, onContactSupportClick)
            }
        }
        else -> {}
    }

    // This does not depend on state, so a success snackbar can appear alongside a deletion result.
    // It uses the same host and the same onResultDismiss handler.
    if (showSuccess) {
        Snackbar(
            message = stringResource(R.string.success_message),
            type = SnackbarType.Success,
            snackbarHostState = snackbarHostState,
            onDismiss = onResultDismiss
        )
    }
}
