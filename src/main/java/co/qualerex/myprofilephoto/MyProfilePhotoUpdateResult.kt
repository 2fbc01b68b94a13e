/*
 * Lists the parcelable outcomes of a profile photo update: three outcomes without data as objects,
 * and two failures that each carry a cause. @Keep protects the type from code shrinking.
 */
package co.qualerex.myprofilephoto

import android.os.Parcelable
import androidx.annotation.Keep
import co.qualerex.documentpicker.DocumentPickerError
import kotlinx.parcelize.Parcelize

@Keep
sealed interface MyProfilePhotoUpdateResult : Parcelable {

    @Parcelize
    object PhotoUpdated : MyProfilePhotoUpdateResult

    @Parcelize
    object PhotoUpdateCancelled : MyProfilePhotoUpdateResult

    @Parcelize
    object PhotoDeleted : MyProfilePhotoUpdateResult

    /**
     * Carries the picker's own error, as distinct from the general exception held by Error.
     */
    @Parcelize
    data class PhotoSelectionFailed(val error: DocumentPickerError) : MyProfilePhotoUpdateResult

    @Parcelize
    data class Error(val exception: Exception) : MyProfilePhotoUpdateResult

}
