/*
 * Keeps the my-documents screen state in step with the signed-in user's profile and runs document
 * deletions. A task started at construction collects the profile stream and turns each profile's
 * documents into form fields, each with an expiry status checked against the injected clock. Each
 * delete call sets isSubmitting around a profile-service call, then reports success through
 * isDocumentDeleted or failure through error. clearResults turns the success flags back off so the
 * screen can react to the next result.
 */
package co.qualerex.mydocuments

import viewmodel.BaseViewModel
import co.qualerex.identity.AuthService
import co.qualerex.identity.CheckInFragmentArgs
import co.qualerex.identity.Document
import co.qualerex.identity.UserProfileService
import co.qualerex.mydocuments.MyDocumentsState.DocumentsState
import co.qualerex.mydocuments.MyDocumentsState.ErrorState
import co.qualerex.mydocuments.MyDocumentsState.ExpiryStatus
import co.qualerex.mydocuments.MyDocumentsState.NdaFormField
import co.qualerex.mydocuments.MyDocumentsState.SelectionChoice
import co.qualerex.mydocuments.MyDocumentsState.SelectionFormField
import java.time.Clock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import m3.Logger

class MyDocumentsViewModel(
  private val authService: AuthService,
  private val userProfileService: UserProfileService,
  private val clock: Clock
) : BaseViewModel<MyDocumentsState>(MyDocumentsState()) {

  private val logger = Logger<MyDocumentsViewModel>()

  /**
   * loadDocuments suspends for as long as the profile flow keeps emitting, so the state updates
   * each time a new, distinct non-null profile arrives.
   */
  init {
    launchTask {
      loadDocuments()
    }
  }

  /**
   * Resets only the two result flags; error and documents are left as they are.
   */
  fun clearResults() {
    logger.info("clearResults")
    setState { copy(isDocumentDeleted = false, isDocumentUploaded = false) }
  }

  fun deleteInsurance() {
    logger.info("deleteInsurance")
    launch {
      // Clearing isDocumentDeleted and error first means a result left over from an earlier delete
      // is not shown while this one runs.
      setState { copy(isSubmitting = true, isDocumentDeleted = false, error = null) }
      try {
        userProfileService.delete(CheckInFragmentArgs.Insurance)

        setState { copy(isSubmitting = false, isDocumentDeleted = true) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error deleting insurance document")
        setState { copy(isSubmitting = false, error = ErrorState(e)) }
      }
    }
  }

  /**
   * Follows the same steps as deleteInsurance; only the document kind passed to delete differs.
   */
  fun deletePhotoId() {
    logger.info("deletePhotoId")
    launch {
      setState { copy(isSubmitting = true, isDocumentDeleted = false, error = null) }
      try {
        userProfileService.delete(CheckInFragmentArgs.PhotoId)

        setState { copy(isSubmitting = false, isDocumentDeleted = true) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error deleting photoId document")
        setState { copy(isSubmitting = false, error = ErrorState(e)) }
      }
    }
  }


  fun setDocumentUploaded() {
    logger.info("setDocumentUploaded")
    setState { copy(isDocumentUploaded = true) }
  }

  private suspend fun loadDocuments() {
    authService.observeUserProfile()
      .filterNotNull()
      .distinctUntilChanged()
      .collect { userProfile ->
        setState { copy(documents = userProfile.documents.toDocumentsState()) }
      }
  }

  /**
   * Keeps only the first Nda and the first Selection; a kind with no match in the list becomes
   * null.
   */
  private fun List<Document>.toDocumentsState(): DocumentsState {
    return DocumentsState(
      filterIsInstance<Document.Nda>()
        .map { it.toNdaFormField() }
        .firstOrNull(),
      filterIsInstance<Document.Selection>()
        .map { it.toSelectionFormField() }
        .firstOrNull()
    )
  }

  /**
   * Expired is tested first, so a document matching both checks reports Expired; null means
   * neither applies.
   */
  private fun Document.expiryStatus(): ExpiryStatus? = when {
    isExpired(clock) -> ExpiryStatus.Expired
    isExpiringSoon(clock) -> ExpiryStatus.ExpiringSoon
    else -> null
  }

  /**
   * Maps the document's choice one to one onto the screen's SelectionChoice, carrying over title
   * and expiresAt.
   */
  private fun Document.Selection.toSelectionFormField(): SelectionFormField {
    return SelectionFormField(
      title,
      when (choice) {
        Document.Choice.Primary -> SelectionChoice.Primary
        Document.Choice.Secondary -> SelectionChoice.Secondary
      },
      expiresAt,
      expiryStatus()
    )
  }

  private fun Document.Nda.toNdaFormField(): NdaFormField {
    return NdaFormField(
      title,
      when (status) {
        Document.Nda.Status.Active -> NdaFormField.Status.Active
        Document.Nda.Status.Inactive -> NdaFormField.Status.Inactive
      },
      expiresAt,
      expiryStatus()
    )
  }
}
