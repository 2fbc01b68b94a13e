package co.qualerex.mydocuments.upload

import android.net.Uri
import co.qualerex.documentpicker.DocumentPickerError
import java.time.Instant

/**
 * State for Upload [Type].
 */
data class UploadDocumentState(
  /**
   * The [Type] for this upload.
   */
  val type: Type,
  /**
   * The optional [Instant] expiry time to come along with upload params.
   */
  val expiry: Instant? = null,
  /**
   * Latest error from document picker.
   */
  val documentPickerError: DocumentPickerError? = null,
  /**
   * Flag that marks if the "I agree" checkbox was checked by user.
   */
  val isIAgreeChecked: Boolean = false,
  /**
   * Flag to enable or disable upload action.
   */
  val isUploadEnabled: Boolean = false,
  /**
   * Flag that marks the started an upload requests.
   */
  val isUploading: Boolean = false,
  /**
   * State for the latest upload data request.
   */
  val uploadResult: UploadResult? = null
) {

  /**
   * Possible outcomes of an uploading [Document]
   */
  sealed interface UploadResult {
    /**
     * An identifier for a successful upload status.
     */
    object Success : UploadResult

    /**
     * An identified for a failed upload status.
     */
    data class Failure(val exception: Exception) : UploadResult
  }

  /**
   * Possible [Type] identifiers.
   */
  sealed interface Type {

    /**
     * uri is declared on both variants so readiness checks can read it without matching on the
     * type. Null means no file has been picked yet. isReadyToUpload requires a non-null uri before
     * an upload request is built. For Insurance, pdfName is separate from uri and does not count
     * toward readiness.
     */
    val uri: Uri?

    /**
     * [Type] for an [ID] with the [idType] available.
     */
    data class PhotoId(override val uri: Uri?, val idType: IdType?) : Type {

      /**
       * The available id identifies.
       */
      sealed interface IdType {

        /**
         * The [IdType] refers to a [Document] with [Passport] identity type.
         */
        object Passport : IdType

        /**
         * The [IdType] refers to a [Document] with [NationalId] identity type.
         */
        object NationalId : IdType
      }
    }

    /**
     * [Type] for an [Insurance] with the [pdfName] available.
     */
    data class Insurance(override val uri: Uri?, val pdfName: String?) : Type
  }
}
