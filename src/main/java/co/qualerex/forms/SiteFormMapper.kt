/*
 * Maps the backend's site form onto the app's Form model and narrows it to one visitor type.
 * toForm keys each known field by its id, together with its enabled visitor types and the
 * converted field. forVisitorType then keeps only the entries for one type. The form view model
 * calls toForm first and forVisitorType second.
 */
package co.qualerex.forms

import co.qualerex.api.SiteForm
import co.qualerex.checkin.Form
import co.qualerex.checkin.Form.FormField
import okhttp3.HttpUrl.Companion.toHttpUrl

/** The backend's site form as the form screen shows it; fields of an unknown kind are left out. */
internal fun SiteForm.toForm(): Form = Form(
    id = id,
    name = name.orEmpty(),
    isPrefillEnabled = isPrefillEnabled,
    entries = fields.mapNotNull { field ->
        val visitorTypes = when (field) {
            is SiteForm.Field.Default -> return@mapNotNull null
            is SiteForm.Field.Text -> field.visitorTypes
            is SiteForm.Field.Number -> field.visitorTypes
            is SiteForm.Field.Bool -> field.visitorTypes
            is SiteForm.Field.Signature -> field.visitorTypes
            is SiteForm.Field.MultipleChoice -> field.visitorTypes
            is SiteForm.Field.MultipleSelection -> field.visitorTypes
            is SiteForm.Field.Nda -> field.visitorTypes
            is SiteForm.Field.FixedText -> field.visitorTypes
            is SiteForm.Field.FixedImage -> field.visitorTypes
        }
        // toMap keeps the fields in their backend order, which is the order the screen shows. If
        // two fields share an id, the later one wins.
        field.id to Form.Entry(field.id, visitorTypes.toSet(), field.toFormField())
    }.toMap(),
)

/**
 * Default is dropped by toForm before this runs. A choice option is allowed unless allowedOptions
 * lists indices that leave it out: with [0, 2] over three options, the middle one is disallowed,
 * and with null all three are allowed. A selection option is required only if its index is in
 * requiredOptions. A fixed image label is parsed as an HTTP URL, which throws if it is malformed.
 */
private fun SiteForm.Field.toFormField(): FormField = when (this) {
    is SiteForm.Field.Text -> FormField.Text(label, isRequired)
    is SiteForm.Field.Number -> FormField.Number(label, isRequired)
    is SiteForm.Field.Bool -> FormField.YesNo(label, isRequired, allowedValues.orEmpty())
    is SiteForm.Field.Signature -> FormField.Signature(label, isRequired)
    is SiteForm.Field.MultipleChoice -> FormField.MultipleChoice(label, isRequired, options.mapIndexed { i, text ->
        FormField.MultipleChoice.MultipleChoiceOption(text, allowedOptions?.contains(i) ?: true)
    })
    is SiteForm.Field.MultipleSelection -> FormField.MultipleSelection(label, isRequired, options.mapIndexed { i, text ->
        FormField.MultipleSelection.MultipleSelectionOption(text, requiredOptions.orEmpty().contains(i))
    })
    is SiteForm.Field.Nda -> FormField.NdaText(label)
    is SiteForm.Field.FixedText -> FormField.FixedText(label)
    is SiteForm.Field.FixedImage -> FormField.FixedImage(label.toHttpUrl())
    is SiteForm.Field.Default -> error("no field")
}

/** The entries shown to a visitor type: those enabled for it, or for every type when none is named. */
internal fun Form.forVisitorType(visitorTypeId: String): Form =
    copy(entries = entries.filterValues { it.enabledVisitorTypes.isEmpty() || visitorTypeId in it.enabledVisitorTypes })
