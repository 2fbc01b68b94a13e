/*
 * Holds one immutable snapshot of the form screen: a loading flag, an optional error, the loaded
 * form data and a pending one-off event.
 */
package co.qualerex.forms

import co.qualerex.checkin.Form.FormField
import co.qualerex.checkin.Form.FormField.Result
import co.qualerex.checkin.Form.FormResponse
import co.qualerex.checkin.Form.FormResponse.FormResponseValue
import kotlinx.collections.immutable.ImmutableMap

/**
 * The defaults describe the first state: loading, with no data, no error and no event.
 */
internal data class FormState(
    val data: Data? = null,
    val isLoading: Boolean = true,
    val error: Error? = null,
    val event: FormEvent? = null,
) {
  data class Error(val exception: Exception)

  sealed interface FormEvent {
    data class FormSubmitted(val response: FormResponse) : FormEvent

    data class FieldViolated(val fieldIndex: Int) : FormEvent
  }

  data class Data(
      val formId: String,
      val name: String,
      val fields: ImmutableMap<String, FormField>,
      val responses: ImmutableMap<String, FormResponseValue>,
      val violations: ImmutableMap<String, Result>,
  )
}
