package co.qualerex.myprofilephoto

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import co.qualerex.R
import co.qualerex.documentpicker.DocumentPickerOption

/** The photo screen's way on: the document picker, with the arguments it reads. */
object MyProfilePhotoUpdateFragmentDirections {
    fun toDocumentPicker(
        requestCode: Int,
        documentPickerOptions: Array<DocumentPickerOption>,
        forceSquareAspectRatio: Boolean = false,
        showFrontCameraFirst: Boolean = false,
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.action_photo_document_picker
        override val arguments = bundleOf(
            "requestCode" to requestCode,
            "options" to documentPickerOptions,
            "forceSquareAspectRatio" to forceSquareAspectRatio,
            "showFrontCameraFirst" to showFrontCameraFirst,
        )
    }
}
