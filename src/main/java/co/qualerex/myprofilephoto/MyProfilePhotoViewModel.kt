/*
 * Drives the profile photo screen by turning upload and delete requests into state updates. When
 * created, it reads the current user once to decide whether a photo exists. Each request sets
 * isSubmitting and clears the previous event, calls the profile service in a coroutine, then
 * clears isSubmitting and posts either a success event or an Error event.
 */
package co.qualerex.myprofilephoto

import android.net.Uri
import co.qualerex.identity.AuthService
import co.qualerex.identity.UserProfileService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import app.mvi.MviViewModel

class MyProfilePhotoViewModel(
  private val authService: AuthService,
  private val userProfileService: UserProfileService,
) : MviViewModel<MyProfilePhotoUpdateState, Nothing>(
    MyProfilePhotoUpdateState(),
  ) {
  private val logger = Logger(MyProfilePhotoViewModel::class.java.name)

  /**
   * Holds the upload coroutine, passed to launchLatest as a property reference.
   */
  private var uploadProfilePhotoJob: Job? = null

  init {
    launchTask {
      loadProfilePhotoAvailability()
    }
  }

  fun setProfilePhoto(uri: Uri) {
    logger.debug("setProfilePhoto: ██")
    updateState { copy(isSubmitting = true, event = null) }
    // The running upload is tracked in uploadProfilePhotoJob.
    launchLatest(::uploadProfilePhotoJob) {
      try {
        userProfileService.uploadProfilePhoto(uri)
        updateState { copy(isSubmitting = false, event = MyProfilePhotoUpdateState.UiEvent.UploadSuccess) }
      } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as an Error
        // event.
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error uploading profile photo")
        updateState { copy(isSubmitting = false, event = MyProfilePhotoUpdateState.UiEvent.Error(e)) }
      }
    }
  }

  fun deleteProfilePhoto() {
    logger.debug("deleteProfilePhoto")
    updateState { copy(isSubmitting = true, event = null) }
    // Unlike uploads, delete coroutines are not stored in a job field.
    launch {
      try {
        userProfileService.deleteProfilePhoto()
        updateState { copy(isSubmitting = false, event = MyProfilePhotoUpdateState.UiEvent.DeleteSuccess) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error deleting profile photo")
        updateState { copy(isSubmitting = false, event = MyProfilePhotoUpdateState.UiEvent.Error(e)) }
      }
    }
  }

  private suspend fun loadProfilePhotoAvailability() {
    // first() takes one user value and stops collecting, so later user changes do not reach this
    // method.
    val user = authService.observeUser.first()
    // A null user and a user whose profilePhotoUrl() returns null both count as having no photo.
    val available = user?.profilePhotoUrl() != null

    updateState {
      copy(isProfilePhotoAvailable = available)
    }
  }
}
