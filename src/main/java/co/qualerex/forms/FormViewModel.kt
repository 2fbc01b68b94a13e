package co.qualerex.forms

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.CheckOutApi
import app.api.CheckInApi
import co.qualerex.checkin.Form
import co.qualerex.checkin.Form.FormField.Signature.SignatureResponse
import co.qualerex.checkin.Form.FormResponse.FormResponseValue
import co.qualerex.checkin.FormService
import co.qualerex.checkin.answerFor
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The site's form for one visitor type: loads it from the site's check-in requirements, keeps the
 * answers, and on submit either marks the fields that fail their rules or hands on the response.
 * A form with prefill on starts from the answers given ahead of the visit (visitId: the
 * invitation checked in with); a drawn signature is uploaded before the response is handed on.
 */
class FormViewModel(
    private val checkInApi: CheckInApi,
    private val checkOutApi: CheckOutApi,
    private val siteId: String,
    private val visitorTypeId: String,
    private val formType: FormType,
    private val formService: FormService,
    private val visitId: String?,
) : ViewModel() {

    fun interface Factory {
        fun create(siteId: String, visitorTypeId: String, formType: FormType, visitId: String?): FormViewModel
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
                val prefilled = visitId?.takeIf { loaded.isPrefillEnabled }
                    ?.let { formService.prefill(loaded, siteId, loaded.id, it) }
                _state.value = FormState(
                    data = FormState.Data(
                        formId = loaded.id,
                        name = loaded.name,
                        fields = loaded.fields.toImmutableMap(),
                        responses = prefilled?.responses.orEmpty().filterValues { it != null }
                            .mapValues { it.value!! }.toImmutableMap(),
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
            _state.update { it.copy(isLoading = true, error = null) }
            viewModelScope.launch {
                try {
                    val answers = data.responses.mapValues { (_, value) ->
                        if (value is SignatureResponse && value.url == null && value.uri != null) value.copy(url = upload(value.uri)) else value
                    }
                    val response = Form.createResponse(data.formId, data.fields) { id, _ -> answers[id] }
                    _state.update { it.copy(isLoading = false, event = FormState.FormEvent.FormSubmitted(response)) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    _state.update { it.copy(isLoading = false, error = FormState.Error(e)) }
                }
            }
        }
    }

    /** The signature the pad saved as a file goes up as an image; the answer then carries where it is. */
    private suspend fun upload(uri: Uri) = withContext(Dispatchers.IO) {
        val file = File(requireNotNull(uri.path))
        formService.uploadFile(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/png".toMediaType())))
    }

    fun clearEvent() {
        _state.update { it.copy(event = null) }
    }
}
