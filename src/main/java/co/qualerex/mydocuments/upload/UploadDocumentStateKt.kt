package co.qualerex.mydocuments.upload

import co.qualerex.identity.DocumentUpload
import co.qualerex.mydocuments.upload.UploadDocumentState.Type
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Mime types accepted by the document picker for the current document type.
 */
fun UploadDocumentViewModel.getAcceptedMimeTypes() = buildMimeTypes()

/**
 * Flag to mark that the upload details are valid for initiating the [DocumentUpload] upload.
 */
val UploadDocumentState.canUpload: Boolean
  get() = isReadyToUpload(this)

/**
 * Creates a [DocumentUpload] from the provided [UploadDocumentState]'s if you can upload.
 */
fun UploadDocumentState.toUploadRequest(): DocumentUpload? = buildUploadRequest(this)

/**
 * PDF is added only for Insurance, so photo IDs accept only JPEG, GIF and PNG. The type is read
 * when called, so call again after it changes.
 */
private fun UploadDocumentViewModel.buildMimeTypes(): Array<MediaType> {
  return buildList {
    add("image/jpeg".toMediaType())
    add("image/gif".toMediaType())
    add("image/png".toMediaType())
    if (currentState.type is Type.Insurance) {
      add("application/pdf".toMediaType())
    }
  }.toTypedArray()
}

/**
 * An upload needs a uri, an expiry and the agree checkbox. PhotoId also needs an idType, while
 * Insurance needs nothing more.
 */
private fun isReadyToUpload(state: UploadDocumentState): Boolean {
  return state.type.uri != null &&
    state.expiry != null &&
    state.isIAgreeChecked &&
    when (val type = state.type) {
      is Type.PhotoId -> type.idType != null
      is Type.Insurance -> true
    }
}

private fun buildUploadRequest(state: UploadDocumentState): DocumentUpload? {
  return if (isReadyToUpload(state)) {
    // The non-null assertions below hold because isReadyToUpload has just confirmed uri, expiry
    // and, for PhotoId, idType.
    DocumentUpload(
      uri = state.type.uri!!,
      format = when (val type = state.type) {
        is Type.Insurance -> DocumentUpload.Format.Insurance
        is Type.PhotoId -> when (type.idType!!) {
          Type.PhotoId.IdType.Passport -> DocumentUpload.Format.PhotoId.Passport
          Type.PhotoId.IdType.NationalId -> DocumentUpload.Format.PhotoId.NationalId
        }
      },
      expiry = state.expiry!!
    )
  } else {
    // Null means the state is incomplete and there is nothing to upload.
    null
  }
}
