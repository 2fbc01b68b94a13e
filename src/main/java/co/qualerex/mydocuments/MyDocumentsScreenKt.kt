/*
 * Renders the documents screen, with one slot for the photo ID and one for insurance.
 * MyDocumentsScreen wraps everything in a scaffold that shares one snackbar host state. It shows
 * the list only once data is present and adds a loading overlay and snackbars driven by its flags.
 * MyDocumentsList emits exactly two lazy items: an add item for each missing document, or a detail
 * item with a title, a localized expiry date and a subtitle that depends on the status. User
 * actions only flow up through callbacks, and the result flags are only read here.
 */
package co.qualerex.mydocuments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import co.qualerex.compose.snackbar.SnackbarType
import documents.AddDocumentItem
import ui.document.renderItem
import documents.ScreenTitle
import icons.DrawableIds
import loading.LoadingOverlay
import app.res.ResourceIds
import scaffold.AppScaffold as ScreenScaffold
import app.snackbar.Snackbar as ShowSnackbar
import app.snackbar.Snackbar
import app.snackbar.genericErrorMessage
import app.time.LocalClock
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Photo ID always comes before insurance, and each branch emits exactly one item, so the column
 * holds two items.
 */
@Composable
private fun MyDocumentsList(
    photoId: MyDocumentsState.PhotoId?,
    insurance: MyDocumentsState.Insurance?,
    onAddPhotoIdClick: () -> Unit,
    onPhotoIdClick: (String) -> Unit,
    onPhotoIdDeleteClick: () -> Unit,
    onAddInsuranceClick: () -> Unit,
    onInsuranceClick: (MyDocumentsState.Insurance) -> Unit,
    onInsuranceDeleteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The zone comes from the composition-local clock, so providing a different clock changes the
    // zone handed to the formatter below.
    val zone = LocalClock.current.zone
    // The formatter is rebuilt only when the zone changes. The MEDIUM localized style takes its
    // locale from when the formatter is built.
    val dateFormatter = remember(zone) {
        DateTimeFormatter
            .ofLocalizedDate(FormatStyle.MEDIUM)
            .withZone(zone)
    }
    // Each tag is used both as the lazy item key and as its test tag.
    val addPhotoIdTag = "addPhotoId"
    val photoIdTag = "photoId"
    val addInsuranceTag = "addInsurance"
    val insuranceTag = "insurance"
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = modifier,
    ) {
        // Moving between null and non-null changes the item key from addPhotoId to photoId.
        // Compose then treats it as a new item rather than reusing the old item's state.
        if (photoId == null) {
            item(key = addPhotoIdTag) {
                AddDocumentItem(
                    text = stringResource(ResourceIds.side_detection),
                    icon = DrawableIds.ic_photo_id,
                    onActionClick = onAddPhotoIdClick,
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .semantics(true) {
                            testTag = addPhotoIdTag
                        },
                )
            }
        } else {
            item(key = photoIdTag) {
                val expirationDate = photoId.expiry
                // This is cached per expiry value and formatter, so it is formatted again only when
                // the expiry or the formatter's zone changes.
                val formattedExpirationDate = remember(expirationDate, dateFormatter) {
                    dateFormatter.format(expirationDate)
                }
                val title = stringResource(ResourceIds.side_detection)
                // This when is an expression with no else branch, so it must cover every PhotoType
                // value. Adding a new type therefore fails to compile until it is mapped here.
                val photoIdSubtitleResId = when (photoId.type) {
                    MyDocumentsState.PhotoId.PhotoType.Front -> ResourceIds.camera_front_mode_name
                    MyDocumentsState.PhotoId.PhotoType.Back -> ResourceIds.camera_reverse_mode_name
                }
                val photoTypeLabel = stringResource(photoIdSubtitleResId)
                // Only Pending selects the pending text; any other status, including null, gets
                // the expiry subtitle. Both strings receive the formatted date as their format
                // argument.
                val subtitleResId =
                    if (photoId.status == MyDocumentsState.DocumentStatus.Pending) {
                        ResourceIds.pending_status_description
                    } else {
                        ResourceIds.expires_subtitle
                    }
                val subtitle = stringResource(id = subtitleResId, formattedExpirationDate)
                // The arguments are positional, so their order must match renderItem's parameters.
                // The photo type label is passed only here. The click lambda captures the id, so
                // onPhotoIdClick receives the string id and not the whole object.
                renderItem(
                    title,
                    DrawableIds.ic_photo_id,
                    subtitle,
                    photoId.status != null,
                    Modifier
                        .fillParentMaxWidth()
                        .semantics(true) {
                            testTag = photoIdTag
                        },
                    photoTypeLabel,
                    onAddPhotoIdClick,
                    onPhotoIdDeleteClick,
                    { onPhotoIdClick(photoId.id) },
                )
            }
        }
        if (insurance == null) {
            item(key = addInsuranceTag) {
                AddDocumentItem(
                    text = stringResource(ResourceIds.option_insurance),
                    icon = DrawableIds.ic_insurance,
                    onActionClick = onAddInsuranceClick,
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .semantics(true) {
                            testTag = addInsuranceTag
                        },
                )
            }
        } else {
            // This mirrors the photo ID branch but has no type label. Its last three arguments are
            // named, and the click passes the whole Insurance object up.
            item(key = insuranceTag) {
                val expirationDate = insurance.expiry
                val formattedExpirationDate = remember(expirationDate, dateFormatter) {
                    dateFormatter.format(expirationDate)
                }
                val title = stringResource(id = ResourceIds.option_insurance)
                val subtitleResId =
                    if (insurance.status == MyDocumentsState.DocumentStatus.Pending) {
                        ResourceIds.pending_status_description
                    } else {
                        ResourceIds.expires_subtitle
                    }
                val subtitle = stringResource(id = subtitleResId, formattedExpirationDate)
                renderItem(
                    title,
                    DrawableIds.ic_insurance,
                    subtitle,
                    insurance.status != null,
                    Modifier
                        .fillParentMaxWidth()
                        .semantics(true) {
                            testTag = insuranceTag
                        },
                    onRenewClick = onAddInsuranceClick,
                    onDeleteClick = onInsuranceDeleteClick,
                    onClick = { onInsuranceClick(insurance) },
                )
            }
        }
    }
}

@Composable
fun MyDocumentsScreen(
    data: MyDocumentsState.DocumentData?,
    isSubmitting: Boolean,
    isDocumentDeleted: Boolean,
    isDocumentUploaded: Boolean,
    error: MyDocumentsState.ErrorState?,
    onAddPhotoIdClick: () -> Unit,
    onPhotoIdClick: (String) -> Unit,
    onPhotoIdDeleteClick: () -> Unit,
    onAddInsuranceClick: () -> Unit,
    onInsuranceClick: (MyDocumentsState.Insurance) -> Unit,
    onInsuranceDeleteClick: () -> Unit,
    onUpClick: () -> Unit,
    onResultDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same host state survives recomposition; the scaffold and every snackbar
    // below share it.
    val snackbarState = remember { SnackbarHostState() }

    ScreenScaffold(
        title = ScreenTitle.Defaults.myDocuments(),
        modifier = modifier,
        onUpClick = onUpClick,
        snackbarHostState = snackbarState,
    ) { padding ->
        if (data != null) {
            // While data is null no list is shown, but the overlay and snackbars below still run.
            // An error can therefore appear before any documents have loaded.
            MyDocumentsList(
                data.photoId,
                data.insurance,
                onAddPhotoIdClick,
                onPhotoIdClick,
                onPhotoIdDeleteClick,
                onAddInsuranceClick,
                onInsuranceClick,
                onInsuranceDeleteClick,
                Modifier
                    .padding(padding)
                    .fillMaxSize(),
            )
        }

        // Driven only by isSubmitting, whether or not data has loaded.
        LoadingOverlay(isSubmitting)

        if (error != null) {
            // Unlike the two success snackbars, this call passes no onDismiss, so onResultDismiss
            // is never wired to the error snackbar.
            Snackbar(
                message = genericErrorMessage(error.exception),
                type = SnackbarType.Error,
                snackbarHostState = snackbarState,
            )
        }

        if (isDocumentDeleted) {
            // ShowSnackbar is an import alias of the same Snackbar function used above. If both
            // isDocumentDeleted and isDocumentUploaded are true, both calls target the one shared
            // host state.
            ShowSnackbar(
                stringResource(id = ResourceIds.document_delete_success_message),
                SnackbarType.Success,
                snackbarHostState = snackbarState,
                onDismiss = onResultDismiss,
            )
        }

        if (isDocumentUploaded) {
            ShowSnackbar(
                stringResource(id = ResourceIds.upload_insurance_document_title),
                SnackbarType.Success,
                snackbarHostState = snackbarState,
                onDismiss = onResultDismiss,
            )
        }
    }
}
