/*
 * Profile photo screen state: photo availability (null until known), whether a request runs, and
 * the latest request outcome.
 */
package co.qualerex.myprofilephoto

data class MyProfilePhotoUpdateState(
  val isProfilePhotoAvailable: Boolean? = null,
  val isSubmitting: Boolean = false,
  val event: UiEvent? = null,
) {
  sealed interface UiEvent {
    object UploadSuccess : UiEvent

    object DeleteSuccess : UiEvent

    data class Error(
      val exception: Exception,
    ) : UiEvent
  }
}
