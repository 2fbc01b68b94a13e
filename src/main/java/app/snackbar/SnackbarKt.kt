/*
 * Shows a typed snackbar from composition and reports when it ends, and also maps a throwable to a
 * localized error message. The stateful overload wraps the callback overload and saves a dismissed
 * flag, so a message is shown only once. The callback overload shows the snackbar inside an effect
 * and calls `onDismiss` when that effect finishes.
 */
package app.snackbar

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import errors.ErrorClassifier
import app.res.R
import co.qualerex.compose.snackbar.SnackbarType

@Composable
fun Snackbar(
    message: String, type: SnackbarType, duration: SnackbarDuration = SnackbarDuration.Short,
    snackbarHostState: SnackbarHostState,
) {
    // Once dismissed, the snackbar is not shown again, also after recreation
    var dismissed by rememberSaveable { mutableStateOf(false) }
    // When the flag is set, the recomposition skips the inner call, so its effect leaves
    // composition and is not relaunched.
    if (dismissed) return
    Snackbar(
        message = message,
        type = type,
        duration = duration,
        snackbarHostState = snackbarHostState,
        onDismiss = { dismissed = true },
    )
}

@Composable
fun Snackbar(
    message: String, type: SnackbarType, duration: SnackbarDuration = SnackbarDuration.Short,
    snackbarHostState: SnackbarHostState, onDismiss: () -> Unit,
) {
    // The effect is keyed only on the host state, so this keeps it calling the latest `onDismiss`
    // without restarting.
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // A changed `message` or `type` with the same host state does not relaunch this effect.
    LaunchedEffect(snackbarHostState) {
        try {
            snackbarHostState.showSnackbar(type, message, duration)
        } finally {
            // Also runs when the effect is cancelled
            currentOnDismiss.value()
        }
    }
}

@Composable
fun genericErrorMessage(exception: Throwable): String =
    stringResource(
        exception.errorMessageRes()
    )

/**
 * Errors the classifier reports as transient get their own message; every other throwable maps to
 * the generic one.
 */
fun Throwable.errorMessageRes(): Int = if (ErrorClassifier.isTransient(this)) {
    R.string.error_transient
} else R.string.error_generic
