/*
 * Keeps a screen state of the signed-in user's documents and runs delete requests for them. From
 * construction it collects the auth user stream and rebuilds the photo ID and insurance entries
 * from each user's document records on every change. Deletes go through the profile service and
 * report their progress through isSubmitting, isDocumentDeleted and error in the same state.
 * isDocumentUploaded and isDocumentDeleted are one-shot flags that stay set until clearResults
 * runs.
 */
package co.qualerex.mydocuments

import co.qualerex.identity.AuthService
import co.qualerex.identity.Latitude
import co.qualerex.identity.OnboardingState
import co.qualerex.identity.UserProfileService
import java.time.Clock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import app.mvi.MviViewModel

class DocumentsViewModel(
  private val authService: AuthService,
  private val userProfileService: UserProfileService,
  private val clock: Clock,
) : MviViewModel<MyDocumentsState, Nothing>(MyDocumentsState()) {
  private val logger = Logger(DocumentsViewModel::class.java.name)

  init {
    // Collection starts as soon as the view model exists, so the document data fills in without
    // the screen asking for it.
    launchLatest { observeAuthState() }
  }

  private suspend fun observeAuthState() {
    authService
      .observeUser
      .filterNotNull()
      .distinctUntilChanged()
      .collect { state -> setState { it.copy(data = buildDocumentState(state.documents)) } }
  }

  // Only the first record of each kind is shown.
  private fun buildDocumentState(
    documents: List<Latitude>
  ): MyDocumentsState.DocumentData {
    // If there is no record of this kind, the field is null.
    val photoId =
      documents
        .filterIsInstance<Latitude.PhotoIdRecord>()
        .map { it.toPhotoIdDocument() }
        .firstOrNull()

    val insurance =
      documents
        .filterIsInstance<Latitude.InsuranceRecord>()
        .map { it.toInsuranceDocument() }
        .firstOrNull()

    return MyDocumentsState.DocumentData(
      photoId = photoId,
      insurance = insurance,
    )
  }

  /**
   * Pending is checked first, so a record for which both checks return true is shown as Pending. A
   * record that passes neither check gets a null status.
   */
  private fun Latitude.resolveValidity(): MyDocumentsState.DocumentStatus? = when {
    this.isPending(clock) -> MyDocumentsState.DocumentStatus.Pending
    this.isComplete(clock) -> MyDocumentsState.DocumentStatus.Complete
    else -> null
  }

  private fun Latitude.InsuranceRecord.toInsuranceDocument(): MyDocumentsState.Insurance {
    val fileName = this.fileName

    // This when has no else branch, so a new file type will not compile until it is mapped here.
    val fileType = when (this.fileType) {
      Latitude.FileType.Pdf -> MyDocumentsState.FileType.Pdf
      Latitude.FileType.Image -> MyDocumentsState.FileType.Image
    }

    val expiry = this.expiry

    val status = this.resolveValidity()
    return MyDocumentsState.Insurance(
      id = fileName,
      fileType = fileType,
      expiry = expiry,
      status = status,
    )
  }

  private fun Latitude.PhotoIdRecord.toPhotoIdDocument(): MyDocumentsState.PhotoId {
    val fileName = this.fileName

    val photoType = when (this.photoSide) {
      Latitude.PhotoIdRecord.PhotoSide.Front -> MyDocumentsState.PhotoId.PhotoType.Front
      Latitude.PhotoIdRecord.PhotoSide.Back -> MyDocumentsState.PhotoId.PhotoType.Back
    }

    val expiry = this.expiry

    val status = this.resolveValidity()

    return MyDocumentsState.PhotoId(
      id = fileName,
      type = photoType,
      expiry = expiry,
      status = status,
    )
  }

  fun onDocumentUploaded() {
    logger.info("setDocumentUploaded")
    // This stays true until clearResults resets it.
    setState { it.copy(isDocumentUploaded = true) }
  }

  /**
   * Both result flags go back to false, so the same result is not handled twice.
   */
  fun clearResults() {
    logger.info("clearResults")
    setState {
      it.copy(
        isDocumentDeleted = false,
        isDocumentUploaded = false,
      )
    }
  }

  fun deleteInsurance() {
    logger.info("deleteInsurance")
    launch {
      // The deleted flag and any old error are cleared before the request, so the screen does not
      // show a result from an earlier attempt.
      setState { it.copy(isSubmitting = true, isDocumentDeleted = false, error = null) }
      try {
        userProfileService.dispatch(OnboardingState.DeleteInsurance)
        setState {
          it.copy(
            isSubmitting = false,
            isDocumentDeleted = true,
          )
        }
      } catch (e: CancellationException) {
        throw e // cooperative cancellation — never swallow
      } catch (e: Exception) {
        logger.error(e, "Error deleting insurance document")
        // isDocumentDeleted stays false, and error holds the exception so the screen can show it.
        setState { it.copy(isSubmitting = false, error = MyDocumentsState.ErrorState(e)) }
      }
    }
  }

  fun deletePhotoId() {
    logger.info("deletePhotoId")
    launch {
      // This runs the same steps as deleteInsurance, but sends DeletePhotoId.
      setState { it.copy(isSubmitting = true, isDocumentDeleted = false, error = null) }
      try {
        userProfileService.dispatch(OnboardingState.DeletePhotoId)
        setState {
          it.copy(
            isSubmitting = false,
            isDocumentDeleted = true,
          )
        }
      } catch (e: CancellationException) {
        throw e // cooperative cancellation — never swallow
      } catch (e: Exception) {
        logger.error(e, "Error deleting photoId document")
        setState { it.copy(isSubmitting = false, error = MyDocumentsState.ErrorState(e)) }
      }
    }
  }
}
