package co.qualerex.checkin

import co.qualerex.checkin.Form.FormResponse
import okhttp3.HttpUrl
import okhttp3.MultipartBody

/** A form's answers given ahead of the visit, and uploads of the files answers carry. */
interface FormService {
    /** The answers given ahead of this visit, or null when there are none. */
    suspend fun prefill(form: Form, organisationId: String, formId: String, visitId: String): FormResponse?

    suspend fun uploadFile(request: MultipartBody.Part): HttpUrl
}
