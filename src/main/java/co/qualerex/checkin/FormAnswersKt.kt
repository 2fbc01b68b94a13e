/*
 * Turns an optional answer into a validation result for its question, and checks whether a
 * response's subtype fits a question's subtype. answerFor validates a given answer by casting it
 * to the question's response type. When no answer is given it builds an empty response first, so
 * validate still runs. NdaText, FixedText and FixedImage fields take no answer: they never match
 * and yield no result.
 */
package co.qualerex.checkin

import co.qualerex.checkin.Form.FormField
import co.qualerex.checkin.Form.FormResponse

/**
 * Each question subtype accepts only its own nested response type, so a response never counts as
 * matching a display-only field.
 */
private fun isSameKind(
  question: FormField,
  response: FormResponse.FormResponseValue,
): Boolean = when (question) {
  is FormField.Text -> response is FormField.Text.TextResponse
  is FormField.Number -> response is FormField.Number.NumberResponse
  is FormField.YesNo -> response is FormField.YesNo.YesNoResponse
  is FormField.Signature -> response is FormField.Signature.SignatureResponse
  is FormField.MultipleChoice -> response is FormField.MultipleChoice.MultipleChoiceResponse
  is FormField.MultipleSelection -> response is FormField.MultipleSelection.MultipleSelectionResponse
  is FormField.NdaText, is FormField.FixedText, is FormField.FixedImage -> false
}

/**
 * The arguments run in the opposite order to isSameKind, because here the response is the
 * receiver.
 */
public fun FormResponse.FormResponseValue.matchesQuestion(field: FormField): Boolean =
  isSameKind(field, this)

public fun newAnswers(formId: String, responses: Map<String, FormResponse.FormResponseValue>): FormResponse =
  FormResponse(formId, responses)

/**
 * A non-null answer of another subtype makes the cast throw ClassCastException; checking it with
 * matchesQuestion first keeps the cast from failing.
 */
public fun FormField.answerFor(answer: FormResponse.FormResponseValue?): FormField.Result? = when (this) {
    is FormField.Number -> {
      if (answer == null)
        // A missing answer still goes through validate as an empty value, so null becomes
        // NumberResponse("") rather than skipping the field.
        validate(FormField.Number.NumberResponse(""))
      else
        validate(answer as FormField.Number.NumberResponse)
    }
    is FormField.Text -> {
      if (answer == null)
        validate(FormField.Text.TextResponse(""))
      else
        validate(answer as FormField.Text.TextResponse)
    }
    is FormField.YesNo -> {
      if (answer == null)
        validate(FormField.YesNo.YesNoResponse(null))
      else
        validate(answer as FormField.YesNo.YesNoResponse)
    }
    is FormField.Signature -> {
      if (answer == null)
        validate(FormField.Signature.SignatureResponse(null))
      else
        validate(answer as FormField.Signature.SignatureResponse)
    }
    is FormField.MultipleChoice -> {
      if (answer == null)
        validate(FormField.MultipleChoice.MultipleChoiceResponse(null))
      else
        validate(answer as FormField.MultipleChoice.MultipleChoiceResponse)
    }
    is FormField.MultipleSelection -> {
      if (answer == null)
        // An absent selection answer becomes an empty set, not null, unlike the single-choice case
        // above.
        validate(FormField.MultipleSelection.MultipleSelectionResponse(setOf()))
      else
        validate(answer as FormField.MultipleSelection.MultipleSelectionResponse)
    }
    is FormField.NdaText, is FormField.FixedText, is FormField.FixedImage -> null
  }
