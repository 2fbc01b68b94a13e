/*
 * Drives a document upload form that starts empty for either an insurance document or a photo ID,
 * depending on the category passed in at creation. Each setter replaces part of the immutable
 * state through copy inside setState, then calls updateButtonEnabled so that isUploadEnabled is
 * recomputed from canUpload. Picked files are checked against getAcceptedMimeTypes through the
 * metadata extractor, and insurance PDFs also get a name. upload builds a request from the current
 * state, sends it to the profile service and records success or failure for the screen.
 */
package co.qualerex.mydocuments.upload

import android.net.Uri
import co.qualerex.documentpicker.DocumentPickerError
import co.qualerex.identity.UserProfileService
import co.qualerex.mydocuments.upload.UploadDocumentState.Type.PhotoId.IdType
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import logging.Logger
import metadata.DocumentMetadataExtractor
import app.mvi.MviViewModel

class UploadDocumentViewModel @AssistedInject constructor(
    private val documentMetadataExtractor: DocumentMetadataExtractor,
    private val userProfileService: UserProfileService,
    @Assisted private val documentCategory: DocumentCategory,
) :
    MviViewModel<UploadDocumentState, Nothing>(
        UploadDocumentState(
            type = when (documentCategory) {
                /**
                 * The when is used as a value, so every DocumentCategory case needs a branch here,
                 * and each branch starts with no file chosen.
                 */
                DocumentCategory.INSURANCE -> UploadDocumentState.Type.Insurance(
                    uri = null,
                    pdfName = null,
                )

                DocumentCategory.PHOTOID -> UploadDocumentState.Type.PhotoId(
                    uri = null,
                    idType = null,
                )
            }
        )
    ) {
    private val logger = Logger(UploadDocumentViewModel::class.java.name)

    // isUploadEnabled is a stored copy of currentState.canUpload, so this has to run after each
    // state change that could affect canUpload.
    private fun updateButtonEnabled() =
        setState { copy(isUploadEnabled = currentState.canUpload) }

    fun setIAgreeChecked(checked: Boolean) {
        logger.log("setIAgreeChecked: $checked")

        launch {
            setState { copy(isIAgreeChecked = checked) }
            updateButtonEnabled()
        }
    }

    fun setIdType(idType: IdType) {
        logger.log("setIdType: $idType")

        launch {
            // The chosen uri is kept and only idType is replaced.
            setState {
                copy(
                    type = UploadDocumentState.Type.PhotoId(
                        uri = type.uri,
                        idType = idType
                    )
                )
            }
            updateButtonEnabled()
        }
    }

    fun setUri(uri: Uri) {
        logger.log("setUri: $uri")

        launch {
            val metadata = documentMetadataExtractor.extractMetadata(uri)
            // matches is false both when the extractor returns null and when the detected type is
            // not in the accepted list.
            val matches = metadata != null && metadata in getAcceptedMimeTypes()

            when (currentState.type) {
                is UploadDocumentState.Type.Insurance -> {
                    // A rejected file clears both uri and pdfName, so a previously accepted file
                    // is dropped rather than kept.
                    if (!matches) {
                        setState {
                            copy(
                                type = UploadDocumentState.Type.Insurance(
                                    uri = null,
                                    pdfName = null,
                                )
                            )
                        }

                        updateButtonEnabled()
                        return@launch
                    }

                    // matches is true only when metadata is non-null, so this check passes and
                    // lets metadata be used as non-null below.
                    checkNotNull(metadata)

                    // Only a subtype of "pdf" leads to extractPdfName; any other accepted type
                    // keeps the uri with a null pdfName.
                    if (metadata.subtype != "pdf") {
                        setState {
                            copy(
                                type = UploadDocumentState.Type.Insurance(
                                    uri = uri,
                                    pdfName = null,
                                )
                            )
                        }

                        updateButtonEnabled()
                    } else {
                        val name = documentMetadataExtractor.extractPdfName(uri)

                        setState {
                            copy(
                                type = UploadDocumentState.Type.Insurance(
                                    uri = uri,
                                    pdfName = name,
                                )
                            )
                        }

                        updateButtonEnabled()
                    }
                }

                is UploadDocumentState.Type.PhotoId -> {
                    // Unlike insurance, a rejected file here keeps the current idType and clears
                    // only uri.
                    if (matches) {
                        setState {
                            copy(
                                type = UploadDocumentState.Type.PhotoId(
                                    uri = uri,
                                    idType = (type as UploadDocumentState.Type.PhotoId).idType,
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                type = UploadDocumentState.Type.PhotoId(
                                    uri = null,
                                    idType = (type as UploadDocumentState.Type.PhotoId).idType,
                                )
                            )
                        }
                    }

                    updateButtonEnabled()
                }
            }
        }
    }

    fun upload() {
        logger.log("upload")

        // When toUploadRequest returns null, nothing is launched and the state stays unchanged.
        val uploadRequest = currentState.toUploadRequest() ?: return

        launch {
            setState {
                copy(
                    isUploading = true,
                    uploadResult = null,
                )
            }

            // The request is built before launch, so later edits to the state do not change an
            // upload that is already running.
            try {
                userProfileService.uploadDocument(uploadRequest)
                setState { copy(uploadResult = UploadDocumentState.UploadResult.Success) }
            } catch (e: CancellationException) {
                // Rethrowing cancellation keeps a cancelled coroutine from being logged and shown
                // as a failed upload.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error uploading document")

                setState {
                    copy(
                        isUploading = false,
                        uploadResult = UploadDocumentState.UploadResult.Failure(e),
                    )
                }
            }

            // This runs after success and after a caught failure, so isUploading is reset on both
            // paths, but not when the coroutine is cancelled.
            setState { copy(isUploading = false) }
        }
    }

    fun clearResultAndError() {
        logger.log("clearResultAndError")

        // Unlike the other setters, this runs directly without launching a coroutine.
        setState {
            copy(
                documentPickerError = null,
                uploadResult = null,
            )
        }
    }

    fun setDocumentPickerError(error: DocumentPickerError) {
        logger.log("setDocumentPickerError: $error")
        setState { copy(documentPickerError = error) }
    }

    fun setExpiry(expiry: Instant) {
        logger.log("setExpiry: $expiry")

        launch {
            setState { copy(expiry = expiry) }
            updateButtonEnabled()
        }
    }

    // Callers pass the category when creating the view model, and the other dependencies come from
    // injection.
    @AssistedFactory
    interface UploadDocumentViewModelFactory {
        fun create(documentCategory: DocumentCategory): UploadDocumentViewModel
    }
}
