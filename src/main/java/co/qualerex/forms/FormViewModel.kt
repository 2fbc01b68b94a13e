package co.qualerex.forms

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.CheckOutApi
import app.api.CheckInApi
import co.qualerex.checkin.Form
import co.qualerex.checkin.Form.FormResponse.FormResponseValue
import co.qualerex.checkin.answerFor
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The site's form for one visitor type: loads it from the site's check-in requirements, keeps the
 * answers, and on submit either marks the fields that fail their rules or hands on the response.
 */
class FormViewModel(
    private val checkInApi: CheckInApi,
    private val checkOutApi: CheckOutApi,
    private val siteId: String,
    private val visitorTypeId: String,
    private val formType: FormType,
) : ViewModel() {

    fun interface Factory {
        fun create(siteId: String, visitorTypeId: String, formType: FormType): FormViewModel
    }

    private val _state = MutableStateFlow(FormState())
    internal val state: StateFlow<FormState> = _state

    private var form: Form? = null

    init {
        refresh()
    }

    fun refresh() {
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // The standard form is the check-in one; the alternate one is asked at check-out.
                val siteForm = when (formType) {
                    FormType.StandardType -> checkInApi.getRequirements(siteId).form
                    FormType.AlternateType -> checkOutApi.getRequirements(siteId).form
                }
                    ?: throw IllegalStateException("Site $siteId has no form")
                val loaded = siteForm.toForm().forVisitorType(visitorTypeId)
                form = loaded
                _state.value = FormState(
                    data = FormState.Data(
                        formId = loaded.id,
                        name = loaded.name,
                        fields = loaded.fields.toImmutableMap(),
                        responses = persistentMapOf(),
                        violations = persistentMapOf(),
                    ),
                    isLoading = false,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = FormState.Error(e)) }
            }
        }
    }

    fun setFieldResponse(fieldId: String, response: FormResponseValue) {
        _state.update { state ->
            val data = state.data ?: return@update state
            state.copy(
                data = data.copy(
                    responses = (data.responses + (fieldId to response)).toImmutableMap(),
                    violations = (data.violations - fieldId).toImmutableMap(),
                )
            )
        }
    }

    fun setSignatureUri(fieldId: String, uri: Uri) {
        setFieldResponse(fieldId, Form.FormField.Signature.SignatureResponse(url = null, uri = uri))
    }

    /** Checks every field in form order; the first one that fails is the one the screen scrolls to. */
    fun submitForm() {
        val data = _state.value.data ?: return
        val violations = data.fields.mapNotNull { (id, field) ->
            field.answerFor(data.responses[id])?.let { id to it }
        }.toMap()
        if (violations.isNotEmpty()) {
            val index = data.fields.keys.indexOfFirst { it in violations }
            _state.update {
                it.copy(
                    data = data.copy(violations = violations.toImmutableMap()),
                    event = FormState.FormEvent.FieldViolated(index),
                )
            }
        } else {
            val response = Form.createResponse(data.formId, data.fields) { id, _ -> data.responses[id] }
            _state.update { it.copy(event = FormState.FormEvent.FormSubmitted(response)) }
        }
    }

    fun clearEvent() {
        _state.update { it.copy(event = null) }
    }
}
