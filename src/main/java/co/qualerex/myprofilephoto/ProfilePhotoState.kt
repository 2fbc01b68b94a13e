/*
 * Describes the photo dialog's loading and upload state. profilePhotoUrl treats an empty photo
 * string the same as no photo and returns null.
 */
package co.qualerex.myprofilephoto

import co.qualerex.identity.CurrentUser

data class ProfilePhotoState(
    val hasPhoto: Boolean = false,
    val isLoading: Boolean = false,
    val uploadStatus: PhotoUploadStatus = PhotoUploadStatus.Idle,
) {
    sealed interface PhotoUploadStatus {
        object Idle : PhotoUploadStatus
        object Succeeded : PhotoUploadStatus
        data class Failed(val exception: Exception) : PhotoUploadStatus
    }
}

/** The address of the user's photo, or null without one. */
fun CurrentUser.profilePhotoUrl(): String? = photo?.takeIf { it.isNotEmpty() }
