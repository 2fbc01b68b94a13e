/*
 * Holds the viewer screen state; file, loading and error default to empty, so a fresh state shows
 * nothing loaded yet.
 */
package co.qualerex.mydocuments.viewer

import java.io.File

data class DocumentViewerState(
    val documentType: DocumentType,
    val fileType: FileType,
    val file: File? = null,
    val isLoading: Boolean = false,
    val error: Error? = null,
) {

    sealed interface DocumentType {

        object InsuranceType : DocumentType

        object PhotoIdType : DocumentType
    }

    data class Error(
        val exception: Exception
    )
}
