/*
 * Builds one form-field model per definition from the pass manager's form repository, pre-filled
 * with stored values, and exposes them with the form's message. On submit every field is checked
 * in list order. The earliest invalid field is remembered and a scroll event is posted for it, so
 * the view can later focus it through clearPendingField. Only when no field is invalid are all
 * values saved and the form submitted.
 */
package co.qualerex.site.form

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseFormViewModel
import co.qualerex.api.SiteForm
import co.qualerex.pass.PassManager
import co.qualerex.ui.Event
import com.nextfaze.poweradapters.data.Data
import com.nextfaze.poweradapters.data.f_2
import forms.FormRepository

class FormViewModel(
    private val passManager: PassManager
) : BaseFormViewModel<FormArgs>() {

    private val formRepository: FormRepository? = passManager.formRepository()
    /**
     * Empty when the repository is null, so submit then finds nothing invalid, saves nothing and
     * goes straight to submitForm.
     */
    private val fields = formRepository?.fields().orEmpty()
    private val formFields = fields.mapIndexed { index, field ->
        val value = formRepository?.valueOf(field)
        // Text and Number fields pick their keyboard action from the next definition: one value
        // when it is also Text or Number, the other when it is another kind or there is none. A
        // stored Bool becomes true only for the string "true" in any case, and a selection keeps
        // only the String entries of a List.
        when (field) {
            is SiteForm.Field.Text -> FormField.EditableField(
                    definition = field,
                    value = value?.toString(),
                    imeAction = if (fields.getOrNull(index + 1).isTextInput()) 5 else 6
            )
            is SiteForm.Field.Number -> FormField.NumberFormField(
                    definition = field,
                    value = value?.toString(),
                    imeAction = if (fields.getOrNull(index + 1).isTextInput()) 5 else 6
            )
            is SiteForm.Field.Bool -> FormField.BoolField(
                    definition = field,
                    value = value?.toString()?.toBoolean()
            )
            is SiteForm.Field.Signature -> FormField.SignatureFormField(
                    definition = field,
                    value = value?.toString()?.let(Uri::parse)
            )
            is SiteForm.Field.MultipleChoice -> FormField.ChoiceFormField(
                    definition = field,
                    value = value?.toString()
            )
            is SiteForm.Field.MultipleSelection -> FormField.SelectionFormField(
                    definition = field,
                    value = (value as? List<*>)?.filterIsInstance<String>()
            )
            is SiteForm.Field.Nda -> FormField.NdaFormField(field)
            is SiteForm.Field.FixedText -> FormField.TextField(field)
            is SiteForm.Field.FixedImage -> FormField.ImageField(field)
            is SiteForm.Field.Default -> FormField.UnknownFormField(field)
        }
    }
    private val fieldItems = f_2.b(formFields)

    private val message = MutableLiveData<String>()
    private val scrollTarget = MutableLiveData<Event<Int>>()
    /**
     * Earliest invalid field found by the last submit, consumed by clearPendingField.
     */
    private var pendingField: FormField<*>? = null

    private fun SiteForm.Field?.isTextInput(): Boolean {
        return this is SiteForm.Field.Text || this is SiteForm.Field.Number
    }

    override fun loadArgs(args: FormArgs) {
        // The args are not used; the message comes from the repository, or is empty without one.
        message.value = formRepository?.message().orEmpty()
    }

    private fun checkField(formField: FormField<*>) {
        if (formField.isInvalid) {
            formField.showError = true
            // Keeps only the first invalid field, so with checks run in list order this is the
            // topmost one.
            if (pendingField == null) {
                pendingField = formField
            }
        }
    }

    fun reset() {
        passManager.resetForm()
    }

    fun getMessage(): LiveData<String> {
        return message
    }

    fun getItems(): Data<FormField<*>> {
        return fieldItems
    }

    fun findField(fieldId: String): FormField<*> {
        // Throws NoSuchElementException when no field has this id.
        return formFields.first { it.definition.id == fieldId }
    }

    fun getScrollTarget(): LiveData<Event<Int>> {
        return scrollTarget
    }

    fun clearPendingField(): Boolean {
        // The lambda ends in an assignment, so let yields Unit when a field was pending and null
        // otherwise; the result is true only when a field got focus.
        return pendingField?.let {
            it.isFocused = true
            pendingField = null
        } != null
    }

    fun submit() {
        // Cleared first so that a field from an earlier submit is not reused after it has become
        // valid.
        pendingField = null
        formFields.forEach(::checkField)
        val index = pendingField?.let(formFields::indexOf) ?: -1
        if (index >= 0) {
            // Posts the position one past the field's list index, so an invalid field at index 2
            // gives 3.
            scrollTarget.value = Event(index + 1)
            fieldItems.n()
        } else {
            // Reached only when no field is invalid; all values are saved before the form is
            // submitted.
            formFields.forEach { formField ->
                formRepository?.saveValue(formField.definition, formField.value)
            }
            passManager.submitForm()
        }
    }
}
