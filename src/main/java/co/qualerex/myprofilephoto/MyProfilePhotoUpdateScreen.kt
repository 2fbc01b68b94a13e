/*
 * Draws the photo update screen as an empty scaffold with a progress overlay shown while
 * submitting. It turns state changes into one-time callbacks. A non-null showPhotoPicker opens the
 * picker once, and each new event value goes to the matching success or failure callback.
 */
package co.qualerex.myprofilephoto

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import progress.ProgressOverlay
import scaffold.AppScaffold

@Composable
fun UpdateMyProfilePhotoScreen(
    showPhotoPicker: Boolean?,
    submitting: Boolean,
    event: MyProfilePhotoUpdateState.UiEvent?,
    onShowPhotoPicker: (Boolean) -> Unit,
    onPhotoUpdated: () -> Unit,
    onPhotoDeleted: () -> Unit,
    onPhotoUpdateFailed: (MyProfilePhotoUpdateState.UiEvent.Error) -> Unit,
    modifier: Modifier = Modifier
) {
    AppScaffold({}, modifier) { padding ->
        ProgressOverlay(submitting, Modifier.padding(padding))
    }
    if (showPhotoPicker != null) {
        // Keyed on Unit, so it runs once while this branch stays in composition. A later non-null
        // value does not run it again, but going null and back does.
        LaunchedEffect(Unit) {
            onShowPhotoPicker(showPhotoPicker)
        }
    }
    // Keyed on event, so a callback fires only when the event changes; null falls to the else
    // branch and does nothing.
    LaunchedEffect(event) {
        when (event) {
            is MyProfilePhotoUpdateState.UiEvent.Error -> onPhotoUpdateFailed(event)
            MyProfilePhotoUpdateState.UiEvent.DeleteSuccess -> onPhotoDeleted()
            MyProfilePhotoUpdateState.UiEvent.UploadSuccess -> onPhotoUpdated()
            else -> Unit
        }
    }
}
