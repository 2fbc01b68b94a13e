package snackbar

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The text of a message resource, for a snackbar. */
@Composable
fun resolveText(@StringRes message: Int): String = stringResource(message)
