/*
 * Collects a document file, a date and a confirmation flag through setters, then validates them
 * and uploads through the login manager inside a coroutine. upload checks, in order, that no
 * upload job is active, a URI is selected, a date is set and confirmation is true. At the first
 * failed check it posts an error event and returns. Inside the job the state goes from Idle to
 * Uploading, then to Success, or back to Idle with an error event when the media type is
 * unsupported or anything throws. Observers read state, errors and selections through read-only
 * LiveData getters.
 */
package co.qualerex.documents

import android.app.Application
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseViewModel
import co.qualerex.ErrorInfo
import co.qualerex.ErrorMapper
import co.qualerex.R
import co.qualerex.api.DocumentType
import co.qualerex.ui.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import login.LoginManager
import org.joda.time.DateTime
import requests.UploadRequest
import util.MediaTypeResolver

internal class DocumentUploadViewModel(
  private val context: Application,
  private val loginManager: LoginManager,
  private val errors: ErrorMapper
) : BaseViewModel<UiState>() {

  private val selectedUri = MutableLiveData<Uri?>()
  private val selectedDate = MutableLiveData<DateTime>()
  private val confirmed = MutableLiveData<Boolean>()
  /**
   * Starts as Idle so observers get a value before any upload is attempted.
   */
  private val stateData = MutableLiveData<UploadState>().apply { value = UploadState.IdleState }
  private val errorEventsData = MutableLiveData<Event<ErrorInfo>>()

  /**
   * Holds the latest upload coroutine, and upload checks whether it is active so that uploads
   * never overlap.
   */
  private var uploadJob: Job? = null

  fun setDocumentUri(value: Uri?) {
    selectedUri.value = value
  }

  sealed class UploadState {
    object IdleState : UploadState()

    object UploadingState : UploadState()

    object SuccessState : UploadState()
  }

  private fun errorMessageFromRes(@StringRes messageRes: Int): Event<ErrorInfo> {
    return buildErrorMessage(context.getString(messageRes))
  }

  /**
   * Both validation and upload failures are wrapped here under the shared error title before being
   * posted to errorEventsData.
   */
  private fun buildErrorMessage(message: String): Event<ErrorInfo> {
    return Event(
      ErrorInfo(
        context.getString(R.string.error),
        message,
        false
      )
    )
  }

  fun upload(e: DocumentType?) {
    if (logger.e()) {
      logger.a("upload($e)", null)
    }

    // dont upload twice at the same time
    if (uploadJob?.isActive == true) {
      return
    }

    // The checks run in the order file, date, confirmation, so with nothing set the user sees only
    // the missing-file error.
    val uri = getSelectedUri()

    if (uri == null) {
      errorEventsData.value = errorMessageFromRes(R.string.documents_upload_error_missing_file)
      return
    }

    val date = selectedDate.value

    if (date == null) {
      errorEventsData.value = errorMessageFromRes(R.string.documents_upload_error_missing_date)

      return
    }

    if (confirmed.value != true) {
      errorEventsData.value = errorMessageFromRes(R.string.documents_upload_error_missing_confirmation)

      return
    }

    // The job is stored so that a repeated call made while it runs returns at the isActive check.
    uploadJob = launch {
      try {

        stateData.value = UploadState.UploadingState

        val category = args.category


        val mediaType = MediaTypeResolver.resolve(uri, context)

        // A null media type, or one not in the category's supported list, resets to Idle and
        // reports the type without calling the upload.
        if (mediaType == null || !category.supportedMediaTypes.contains(mediaType)) {


          stateData.value = UploadState.IdleState

          errorEventsData.value =
            buildErrorMessage(context.getString(R.string.documents_upload_error_unsupported_media_type, mediaType.toString()))
        } else {


          if (logger.e()) {
            logger.a("uploadUserDocument", null)
          }

          loginManager.uploadUserDocument(
            category.key,
            UploadRequest(
              uri, mediaType, date, e
            )
          )
          // Success is set only after uploadUserDocument returns without throwing.
          stateData.value = UploadState.SuccessState
        }
      } catch (e: Throwable) {
        // Any throwable, including one from media type resolution, returns the state to Idle so a
        // retry is possible, and ErrorMapper turns it into the posted error.
        stateData.value = UploadState.IdleState
        errorEventsData.value = Event(errors.toErrorInfo(e))
      }
    }
  }

  val dateTimeData: LiveData<DateTime>
    get() = selectedDate

  fun getSelectedUri(): Uri? {
    return selectedUri.value
  }

  val uriData: LiveData<Uri?>
    get() = selectedUri

  val errorEvents: LiveData<Event<ErrorInfo>>
    get() = errorEventsData

  val state: LiveData<UploadState>
    get() = stateData

  fun setConfirmed(confirmed: Boolean) {
    this.confirmed.value = confirmed
  }

  fun setDateTime(dateTime: DateTime) {
    selectedDate.value = dateTime
  }
}
