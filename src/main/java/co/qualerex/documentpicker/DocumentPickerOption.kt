package co.qualerex.documentpicker

import android.os.Parcelable
import co.qualerex.R
import kotlinx.parcelize.Parcelize

/** One row of the document picker: its icon and its text. Parcelable, so the options travel in the picker's arguments. */
@Parcelize
enum class DocumentPickerOption(val iconRes: Int, val descriptionRes: Int) : Parcelable {
    TAKE_PHOTO(R.drawable.ic_picker_camera, R.string.document_picker_take_photo),
    PICK_FROM_GALLERY(R.drawable.ic_picker_gallery, R.string.document_picker_gallery),
    BROWSE_FOR_IMAGE(R.drawable.ic_picker_file, R.string.document_picker_browse_image),
    BROWSE_FOR_PDF(R.drawable.ic_picker_file, R.string.document_picker_browse_pdf),
    DELETE_PHOTO(R.drawable.ic_delete, R.string.document_picker_delete_photo),
}
