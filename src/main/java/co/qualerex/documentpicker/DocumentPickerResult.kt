package co.qualerex.documentpicker

import android.net.Uri
import kotlinx.collections.immutable.ImmutableList

/** The picker's state: its options, whether it is busy, the step it has reached and its error. */
data class DocumentPickerResult(
    val options: ImmutableList<DocumentPickerOption>,
    val isLoading: Boolean = false,
    val result: Result? = null,
    val error: DocumentPickerError? = null,
) {
    sealed interface Result {
        /** The file to hand back. */
        data class Picked(val imageUri: Uri) : Result

        /** The camera is to write its photo to [uri]; [cameraId] is the front camera's, if there is one. */
        data class CameraCaptured(val cameraId: Int?, val uri: Uri) : Result

        /** [imageUri] is to be cropped into [croppedUri]. */
        data class Cropped(val imageUri: Uri, val croppedUri: Uri) : Result
    }
}
