package co.qualerex.identity

/** Names an uploaded document's file to download: its id, its category and its form. */
data class DocumentUploadRequest(
    val fileId: String,
    val kind: DocumentKind,
    val fileKind: FileKind,
) {
    sealed interface DocumentKind {
        object InsuranceKind : DocumentKind

        object PhotoIdKind : DocumentKind
    }

    sealed interface FileKind {
        object ImageKind : FileKind

        object PdfKind : FileKind
    }
}
