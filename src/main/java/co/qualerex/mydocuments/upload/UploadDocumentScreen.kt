/*
 * The caller owns the document type, expiry and results, and every change goes back out through a
 * callback. The only state kept locally is the consent flag and whether the ID-type dialog is
 * open. Each new Success result runs onUploadSuccess once. Pressing upload first clears the old
 * result and error, then uploads.
 */
package co.qualerex.mydocuments.upload

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.snackbar.genericErrorMessage
import app.time.LocalClock
import co.qualerex.documentpicker.DocumentPickerError
import co.qualerex.documentpicker.DocumentPickerOption
import co.qualerex.mydocuments.upload.UploadDocumentState.Type
import co.qualerex.mydocuments.upload.UploadDocumentState.UploadResult
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import loading.LoadingOverlay
import scaffold.AppScaffold
import strings.R

/**
 * Uploading one document: the ID type (photo ID only), the file from the document picker, its
 * expiry date and the consent; the upload button is enabled once all of them are given.
 */
@Composable
fun uploadDocumentScreen(
    idType: Type,
    expiry: Instant?,
    documentPickerError: DocumentPickerError?,
    uploadResult: UploadResult?,
    isUploading: Boolean,
    isUploadEnabled: Boolean,
    onBack: () -> Unit,
    launchDocumentPicker: (Array<DocumentPickerOption>) -> Unit,
    setIdType: (Type.PhotoId.IdType) -> Unit,
    setExpiry: (Instant) -> Unit,
    setIAgreeChecked: (Boolean) -> Unit,
    upload: () -> Unit,
    onUploadSuccess: () -> Unit,
    clearResultAndError: () -> Unit,
) {
    val context = LocalContext.current
    val zone = LocalClock.current.zone
    // rememberSaveable keeps the tick across recreation. It mirrors what was last sent through
    // setIAgreeChecked, because both toggles below change the two together.
    var agreed by rememberSaveable { mutableStateOf(false) }
    // Plain remember, so an open type dialog starts closed again after recreation.
    var choosingIdType by remember { mutableStateOf(false) }
    // The effect restarts only when uploadResult changes. A recomposition that still holds the
    // same Success does not call onUploadSuccess again.
    LaunchedEffect(uploadResult) {
        if (uploadResult == UploadResult.Success) onUploadSuccess()
    }
    val title = when (idType) {
        is Type.Insurance -> R.string.upload_insurance_title
        is Type.PhotoId -> R.string.upload_photo_id_title
    }
    AppScaffold(title = { Text(stringResource(title)) }, onUpClick = onBack) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (idType is Type.PhotoId) {
                // A null idType means nothing has been chosen yet, so the button shows a prompt
                // instead of a type.
                val label = when (idType.idType) {
                    Type.PhotoId.IdType.Passport -> R.string.photo_id_passport
                    Type.PhotoId.IdType.NationalId -> R.string.photo_id_national_id
                    null -> R.string.upload_choose_id_type
                }
                TextButton(onClick = { choosingIdType = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(label))
                }
            }
            // The PDF branch is checked first. An insurance document holding both a pdfName and a
            // uri is previewed as the PDF, a photo ID is only ever previewed as an image, and with
            // neither the preview gets null.
            val source = when {
                idType is Type.Insurance && idType.pdfName != null -> UploadSource.Pdf(idType.pdfName)
                idType.uri != null -> UploadSource.Image(idType.uri!!)
                else -> null
            }
            // The options are rebuilt on each tap: a photo ID gets three picker options and
            // insurance gets four.
            DocumentPreviewItem(source, onClick = {
                val options = mutableListOf(
                    DocumentPickerOption.TAKE_PHOTO,
                    DocumentPickerOption.PICK_FROM_GALLERY,
                    DocumentPickerOption.BROWSE_FOR_IMAGE,
                )
                // Only an insurance document may be a PDF.
                if (idType is Type.Insurance) options += DocumentPickerOption.BROWSE_FOR_PDF
                launchDocumentPicker(options.toTypedArray())
            })
            // The expiry is shown as a localized medium date in the clock's zone, so the shown day
            // matches the start-of-day instant stored below.
            val expiryText = expiry?.let {
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withZone(zone).format(it)
            } ?: stringResource(R.string.upload_choose_expiry)
            // DatePickerDialog months are zero-based. For example, picking the 10th of the third
            // month calls back with month 2, giving LocalDate.of(year, 3, 10), which is stored as
            // that day's start in the zone.
            TextButton(
                onClick = {
                    val today = LocalDate.now(zone)
                    DatePickerDialog(context, { _, year, month, day ->
                        setExpiry(LocalDate.of(year, month + 1, day).atStartOfDay(zone).toInstant())
                    }, today.year, today.monthValue - 1, today.dayOfMonth).apply {
                        // The minimum date is the start of today in the same zone, so past days
                        // are disabled but today can still be chosen.
                        datePicker.minDate = today.atStartOfDay(zone).toInstant().toEpochMilli()
                    }.show()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(expiryText) }
            // Tapping the row or the box both flip the local flag and report the new value,
            // keeping the two in step.
            Row(
                Modifier.fillMaxWidth().clickable { agreed = !agreed; setIAgreeChecked(agreed) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = agreed, onCheckedChange = { agreed = it; setIAgreeChecked(it) })
                Text(stringResource(R.string.upload_consent))
            }
            // A picker error shows one fixed message, while an upload failure shows the text
            // genericErrorMessage derives from its exception.
            if (documentPickerError != null) {
                Text(stringResource(R.string.upload_picker_error))
            }
            if (uploadResult is UploadResult.Failure) {
                Text(genericErrorMessage(uploadResult.exception))
            }
            // The button needs the caller's all-inputs-given flag and no upload running, so a
            // second tap during an upload does nothing.
            Button(
                onClick = { clearResultAndError(); upload() },
                enabled = isUploadEnabled && !isUploading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.upload_document)) }
        }
        // The overlay is placed after the column in the same content slot and is driven only by
        // isUploading.
        LoadingOverlay(isUploading)
    }
    // The dialog sits outside the scaffold. Both an outside tap and the selector's own dismiss
    // clear choosingIdType, and a chosen type goes straight to setIdType.
    if (choosingIdType) {
        Dialog(onDismissRequest = { choosingIdType = false }) {
            PhotoIdTypeSelector(onDismiss = { choosingIdType = false }, onItemClick = setIdType)
        }
    }
}
