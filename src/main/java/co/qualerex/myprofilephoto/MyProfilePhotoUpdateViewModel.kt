/*
 * Drives a profile photo screen through a ProfilePhotoState: on creation it reads the signed-in
 * user once to set hasPhoto, and deleteProfilePhoto and setProfilePhotoUri each raise isLoading,
 * call UserProfileService in a coroutine, then clear isLoading and record the outcome in
 * uploadStatus. Errors are logged and stored as Failed with the exception, while coroutine
 * cancellation is rethrown. hasPhoto is written only by load.
 */
package co.qualerex.myprofilephoto

import android.net.Uri

import viewmodel.BaseViewModel

import co.qualerex.identity.AuthService
import co.qualerex.identity.UserProfileService

import logging.Logger

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

class MyProfilePhotoUpdateViewModel(
    private val authService: AuthService,
    private val userProfileService: UserProfileService,
) : BaseViewModel<ProfilePhotoState>(ProfilePhotoState()) {
    private val logger = Logger(MyProfilePhotoUpdateViewModel::class.java.name)

    private var uploadProfilePhotoJob: Job? = null

    init {
        launchInScope {
            load()
        }
    }

    private suspend fun load() {
        // first() takes a single emission, so later user changes do not reach this state; a null
        // user gives hasPhoto false.
        val userProfile = authService.currentUser().first()
        val hasPhoto = userProfile?.profilePhotoUrl() != null
        setState {
            copy(
                hasPhoto = hasPhoto,
            )
        }
    }

    fun deleteProfilePhoto() {
        logger.info("deleteProfilePhoto")
        // Set before launching so the loading flag is on while the service call runs.
        setState { copy(isLoading = true) }
        launch {
            try {
                userProfileService.deleteProfilePhoto()
                setState {
                    // A successful delete resets uploadStatus to Idle rather than Succeeded.
                    copy(
                        isLoading = false,
                        uploadStatus = ProfilePhotoState.PhotoUploadStatus.Idle,
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled coroutine ends as cancelled instead of falling into the
                // catch below and being reported as Failed.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error deleting profile photo")
                setState {
                    copy(
                        isLoading = false,
                        uploadStatus = ProfilePhotoState.PhotoUploadStatus.Failed(e),
                    )
                }
            }
        }
    }

    fun setProfilePhotoUri(uri: Uri) {
        logger.info("setProfilePhoto: ██")
        setState { copy(isLoading = true) }
        // The running upload is kept in uploadProfilePhotoJob
        launchTracked(::uploadProfilePhotoJob) {
            try {
                userProfileService.uploadProfilePhoto(uri)
                setState {
                    copy(
                        isLoading = false,
                        uploadStatus = ProfilePhotoState.PhotoUploadStatus.Succeeded,
                    )
                }
            } catch (e: CancellationException) {
                // Cancelling the tracked upload job passes through here rather than becoming a
                // Failed status.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error uploading profile photo")
                setState {
                    copy(
                        isLoading = false,
                        uploadStatus = ProfilePhotoState.PhotoUploadStatus.Failed(e),
                    )
                }
            }
        }
    }
}
