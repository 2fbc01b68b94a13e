package destinations

/** Destination ids the screens navigate to directly. */
object DestinationIds {
    /** The document picker dialog. */
    val DocumentPicker: Int = co.qualerex.R.id.document_picker

    /** Opens a PDF (`openpdf.PdfDestinations`). */
    val actionOpenPdf: Int = co.qualerex.R.id.action_open_pdf
}
