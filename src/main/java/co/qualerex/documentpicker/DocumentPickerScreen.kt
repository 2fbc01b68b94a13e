/*
 * Renders a scrollable, white, rounded list of document-source options and sends each tap to a
 * callback supplied by the caller. The photo option first checks camera permission. Below the list
 * it shows a loading indicator. When the caller passes a non-null result or error, it fires the
 * matching callback once for each distinct value through LaunchedEffect. All state belongs to the
 * caller except a saveable flag that records whether camera permission was requested. The private
 * Item draws one tappable row with a tinted icon and a label.
 */
package co.qualerex.documentpicker

import android.Manifest
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import kotlinx.collections.immutable.ImmutableList
import loading.LoadingIndicator
import theme.AppTypography
import theme.Destructive
import theme.IconDefault
import theme.TextDefault
import theme.appShapes

/**
 * The effects are keyed on result and error. Passing an equal value again on recomposition does
 * not fire the callback again, but a new, unequal value does.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
public fun DocumentPickerScreen(
    options: ImmutableList<DocumentPickerOption>,
    isLoading: Boolean,
    result: DocumentPickerResult.Result?,
    error: DocumentPickerError?,
    modifier: Modifier = Modifier,
    onDeletePhotoClick: () -> Unit,
    onCropImage: (Uri, Uri) -> Unit,
    onStartCamera: (Int?, Uri) -> Unit,
    onPrepareCamera: () -> Unit,
    onBrowseFile: (FileType) -> Unit,
    onFileFinalized: (Uri) -> Unit,
    onCompleteWithError: (DocumentPickerError) -> Unit,
    onOpenApplicationSettings: () -> Unit,
    cameraPermissionState: PermissionState = rememberPermissionState(
        permission = Manifest.permission.CAMERA,
        onPermissionResult = { isGranted ->
            if (isGranted) {
                // The default permission state calls onPrepareCamera only when the user grants
                // access. A denial does nothing here, so the next tap decides between asking again
                // and opening settings.
                onPrepareCamera.invoke()
            }
        },
    ),
) {
    // rememberSaveable keeps the flag through configuration changes and saved-state restoration.
    // After a rotation, a user who denied the request without a rationale still goes to settings.
    var cameraPermissionRequested by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier
            .background(
                color = Color.White,
                shape = appShapes.large,
            )
            .verticalScroll(
                state = rememberScrollState(),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows appear in the order of the options list, and a repeated option is drawn twice.
        options.forEach { option ->
            // Icon tint and text color; the delete option uses the destructive color for both
            val (iconTint, textColor) = when (option) {
                // This when is used as a value, so it must cover every option, and a new option
                // will not compile until its colors are chosen here.
                DocumentPickerOption.TAKE_PHOTO,
                DocumentPickerOption.PICK_FROM_GALLERY,
                DocumentPickerOption.BROWSE_FOR_IMAGE,
                DocumentPickerOption.BROWSE_FOR_PDF,
                -> IconDefault to TextDefault
                DocumentPickerOption.DELETE_PHOTO -> Destructive to Destructive
            }
            Item(
                iconRes = option.iconRes,
                descriptionRes = option.descriptionRes,
                iconTint = iconTint,
                textColor = textColor,
                onClick = {
                    when (option) {
                        DocumentPickerOption.TAKE_PHOTO -> {
                            when {
                                cameraPermissionState.status.isGranted -> {
                                    onPrepareCamera.invoke()
                                }
                                // Without the grant, the request is made once and then repeated only
                                // while the system still offers a rationale. Otherwise the user is sent
                                // to the app settings, because a new request could return without asking.
                                cameraPermissionState.status.shouldShowRationale || !cameraPermissionRequested -> {
                                    // The flag is set before launching, so it holds even if the
                                    // user dismisses the dialog.
                                    cameraPermissionRequested = true
                                    cameraPermissionState.launchPermissionRequest()
                                }
                                else -> {
                                    onOpenApplicationSettings()
                                }
                            }
                        }
                        // Each of the three browse options calls the same callback with a
                        // different FileType, and the caller picks the matching picker.
                        DocumentPickerOption.PICK_FROM_GALLERY -> onBrowseFile.invoke(FileType.GALLERY_IMAGE)
                        DocumentPickerOption.BROWSE_FOR_IMAGE -> onBrowseFile.invoke(FileType.RECENT_IMAGE)
                        DocumentPickerOption.BROWSE_FOR_PDF -> onBrowseFile.invoke(FileType.PDF)
                        DocumentPickerOption.DELETE_PHOTO -> onDeletePhotoClick.invoke()
                    }
                },
            )
        }
    }
    // The indicator gets isLoading directly and is composed on every pass, whatever the options
    // are.
    LoadingIndicator(isLoading)
    if (result != null) {
        // If result goes back to null, this effect leaves composition. A later equal result then
        // starts it again and repeats the callback.
        LaunchedEffect(result) {
            // Cropped passes both the source and the cropped URI. CameraCaptured passes a camera
            // id that may be null, together with its target URI.
            when (result) {
                is DocumentPickerResult.Result.Cropped -> onCropImage.invoke(result.imageUri, result.croppedUri)
                is DocumentPickerResult.Result.Picked -> onFileFinalized.invoke(result.imageUri)
                is DocumentPickerResult.Result.CameraCaptured -> onStartCamera.invoke(result.cameraId, result.uri)
            }
        }
    }
    if (error != null) {
        // The same keying as for result applies, so each distinct error reaches
        // onCompleteWithError once.
        LaunchedEffect(error) {
            onCompleteWithError(error)
        }
    }
}

/**
 * Draws one full-width option row with 16dp padding and a 24dp gap between icon and text.
 */
@Composable
private fun Item(
    iconRes: Int,
    descriptionRes: Int,
    iconTint: Color,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the 16dp margin also takes taps and shows the ripple.
    Row(
        modifier = modifier.clickable(
            onClick = { onClick() },
        )
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // The icon has no content description; the text beside it carries the label for
        // accessibility.
        Image(
            painter = painterResource(
                id = iconRes,
            ),
            contentDescription = null,
            colorFilter = ColorFilter.tint(
                color = iconTint,
            ),
        )
        Text(
            text = stringResource(
                id = descriptionRes,
            ),
            style = AppTypography.body.copy(
                color = textColor,
            ),
        )
    }
}
