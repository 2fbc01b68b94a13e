/*
 * Converts API form responses into a FormResponse keyed by the form's own question ids. Each form
 * question looks up the API field with the same id. A missing field, or one of a different kind,
 * falls back to an empty or null answer, so every answerable question gets an entry. Display-only
 * questions are dropped.
 */
package co.qualerex.checkin

import co.qualerex.api.FormResponses
import co.qualerex.checkin.Form.FormField
import co.qualerex.checkin.Form.FormResponse
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

public fun FormResponses.toAnswers(form: Form): FormResponse {
  return mapResponses(this, form)
}

private fun mapResponses(response: FormResponses, form: Form): FormResponse {
  // If the API sends two fields with the same id, associateBy keeps the last one.
  val fieldsById = response.fields.associateBy { it.id }

  return FormResponse(form.id, form.entries.mapNotNull { (questionId, question) ->
    val field = fieldsById[questionId]
    // Signature strings that toHttpUrlOrNull cannot parse become a null signature.
    when (val definition = question.field) {
      is FormField.Text ->
        questionId to FormField.Text.TextResponse(
          (field as? FormResponses.Field.Text)?.text ?: ""
        )
      is FormField.Number ->
        questionId to FormField.Number.NumberResponse(
          (field as? FormResponses.Field.Number)?.number ?: ""
        )
      is FormField.YesNo ->
        questionId to FormField.YesNo.YesNoResponse(
          (field as? FormResponses.Field.Bool)?.bool
        )
      is FormField.Signature ->
        questionId to FormField.Signature.SignatureResponse(
          (field as? FormResponses.Field.Signature)?.signature?.toHttpUrlOrNull()
        )
      is FormField.MultipleChoice -> {
        // Only an option whose value equals the choice exactly is used; choice "b" with options
        // "a" and "c" gives a null answer.
        val choice = (field as? FormResponses.Field.MultipleChoice)?.choice
        questionId to FormField.MultipleChoice.MultipleChoiceResponse(
          definition.options.firstOrNull { it.value == choice }
        )
      }
      is FormField.MultipleSelection -> {
        // Selections that match no option are dropped, and options chosen twice collapse in the
        // set.
        val choices = (field as? FormResponses.Field.MultipleSelection)?.selections ?: emptyList()
        questionId to FormField.MultipleSelection.MultipleSelectionResponse(
          definition.options.filter { it.value in choices }.toSet()
        )
      }
      is FormField.NdaText, is FormField.FixedText, is FormField.FixedImage -> null
    }
  }.toMap())
}
