/*
 * Loads one stored document for a viewer screen and exposes progress, the downloaded file and any
 * failure as DocumentViewerState. The constructor maps the category and file type twice: into the
 * initial state's document type and into one request that every download reuses. Downloading
 * starts on construction and again on each retry, both through launchLatest; each run sets
 * loading, asks the profile service for the file, then records either the file or the error and
 * clears loading.
 */
package co.qualerex.mydocuments.viewer

import app.mvi.MviViewModel
import co.qualerex.identity.DocumentUploadRequest
import co.qualerex.identity.UserProfileService
import co.qualerex.mydocuments.upload.DocumentCategory
import java.util.concurrent.CancellationException
import logging.Logger

class DocumentViewModel(
    private val userProfileService: UserProfileService,
    private val documentCategory: DocumentCategory,
    private val fileType: FileType,
    private val fileId: String
) : MviViewModel<DocumentViewerState, Nothing>(
    DocumentViewerState(
        documentType = when(documentCategory) {
            DocumentCategory.INSURANCE -> DocumentViewerState.DocumentType.InsuranceType
            DocumentCategory.PHOTOID -> DocumentViewerState.DocumentType.PhotoIdType
        },
        fileType = fileType
    )
) {

    private val logger = Logger(DocumentViewModel::class.java.name)
    // Built once from the constructor arguments, so a retry resends exactly the same request.
    private val uploadRequest = DocumentUploadRequest(
        fileId,
        when(documentCategory) {
            DocumentCategory.INSURANCE -> DocumentUploadRequest.DocumentKind.InsuranceKind
            DocumentCategory.PHOTOID -> DocumentUploadRequest.DocumentKind.PhotoIdKind
        },
        when(fileType) {
            FileType.IMAGE -> DocumentUploadRequest.FileKind.ImageKind
            FileType.PDF -> DocumentUploadRequest.FileKind.PdfKind
        }
    )

    init {
        launchLatest {
            download()
        }
    }

    private suspend fun download() {
        // Loading is raised before the service call so the screen can show progress while it
        // waits.
        setState {
            copy(isLoading = true)
        }
        try {
            val file = userProfileService.downloadDocument(uploadRequest)
            setState {
                // A success replaces any error left by an earlier failed attempt.
                copy(file = file, error = null)
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            logger.error(e, "Error downloading document")

            setState {
                copy(isLoading = false, error = DocumentViewerState.Error(e))
            }
        }
        // Runs after both a success and a handled failure, so loading ends false either way.
        setState {
            copy(isLoading = false)
        }
    }

    fun retry() {
        logger.info("retry")
        launchLatest {
            download()
        }
    }

    // The caller supplies only per-document values; the implementation must supply the
    // UserProfileService.
    interface DocumentViewModelFactory {

        fun create(
            documentCategory: DocumentCategory,
            fileType: FileType,
            fileId: String
        ) : DocumentViewModel

    }
}
