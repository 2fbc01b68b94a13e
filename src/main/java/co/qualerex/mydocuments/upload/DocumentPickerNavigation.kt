package co.qualerex.mydocuments.upload

import androidx.navigation.NavController
import co.qualerex.documentpicker.DocumentPickerOption

/** Opens the document picker with [options]; its file comes back as the "REQUEST_KEY_FILE_URI" result. */
fun NavController.launchDocumentPicker(options: Array<DocumentPickerOption>) {
    val destination = DocumentPickerDestination(options)
    navigate(destination.id, destination.getArguments())
}
