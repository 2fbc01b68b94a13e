/*
 * Fetches stored answers for a visit's form from FormApi and maps them onto the given form. It
 * also passes file uploads straight through to the same API.
 */
package co.qualerex.checkin

import co.qualerex.api.FormPrefillNotFoundException
import co.qualerex.checkin.Form.FormResponse
import okhttp3.HttpUrl
import okhttp3.MultipartBody

class FormPrefillService(private val formApi: FormApi) : FormService {
  override suspend fun prefill(form: Form, organisationId: String, formId: String, visitId: String): FormResponse? =
    try {
      val responses = formApi.prefillResponses(organisationId, formId, visitId)
      responses.toAnswers(form)
    } catch (e: FormPrefillNotFoundException) {
      null
    }

  override suspend fun uploadFile(request: MultipartBody.Part): HttpUrl =
    formApi.uploadFile(request).file
}
