/*
 * Renders the form state as a screen and turns one-shot events into effects. FormScreen gets the
 * loaded data, the loading flag, the error and any pending event from its caller. It reports every
 * user action back through callbacks and remembers only the list's scroll position. An event is
 * handled in a LaunchedEffect keyed on it and then cleared through onEventClear. Each row is drawn
 * by FormFieldItem, which picks the widget for the field's kind and casts the stored response and
 * rule result to that kind's types.
 */
package co.qualerex.forms

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.checkin.Form
import co.qualerex.checkin.Form.FormField
import co.qualerex.checkin.Form.FormResponse.FormResponseValue
import co.qualerex.R
import network.toAndroidUri

/**
 * The site form: its fields in order with their answers and rule violations, a submit button,
 * and a retry when the form could not be loaded. A submitted response is handed to [onSubmitted].
 */
@Composable
internal fun FormScreen(
    data: FormState.Data?,
    isLoading: Boolean,
    error: FormState.Error?,
    event: FormState.FormEvent?,
    onRetry: () -> Unit,
    onFieldResponse: (String, FormResponseValue) -> Unit,
    onClose: () -> Unit,
    onEditSignature: (String, FormField.Signature, Uri?) -> Unit,
    onImageClick: (Uri) -> Unit,
    onSubmit: () -> Unit,
    onSubmitted: (Form.FormResponse) -> Unit,
    onEventClear: () -> Unit,
) {
    // The scroll state is shared with the effect below, so a field that fails its rules can be
    // scrolled into view.
    val listState = rememberLazyListState()
    LaunchedEffect(event) {
        // One list item comes before the fields, so field index i is list item i + 1; a violation
        // on field 0 scrolls to item 1.
        when (event) {
            is FormState.FormEvent.FormSubmitted -> onSubmitted(event.response)
            is FormState.FormEvent.FieldViolated -> listState.animateScrollToItem(event.fieldIndex + 1)
            // With no event the effect returns before onEventClear, so nothing clears an event
            // that is already empty.
            null -> return@LaunchedEffect
        }
        // Clearing sets the event to null, so the next event is a change of key and runs the
        // effect even if it equals this one.
        onEventClear()
    }
    Column(Modifier.fillMaxSize()) {
        scaffold.BasicTopAppBar(onUpClick = onClose)
        // weight(1f) gives the box the height left between the top bar and the submit button,
        // which keeps the button at the bottom.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Loading is checked first, so the spinner replaces the list even when data is
            // present, as it is during a submit.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // No data and not loading means the load produced nothing, so the message and a
                // retry are shown.
                data == null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The default text is used when there is no error or when its exception has no
                    // message.
                    Text(error?.exception?.message ?: stringResource(R.string.form_load_failed))
                    buttons.AppButton(text = stringResource(R.string.form_retry), onClick = onRetry)
                }
                else -> LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // This leading item is the reason scroll targets are offset by one.
                    item { FormScreenSingletons.lambda1() }
                    // Rows follow the map's iteration order and are keyed by field id, so each
                    // row's state stays with its field. A missing response or violation is passed
                    // as null.
                    itemsIndexed(data.fields.entries.toList(), key = { _, e -> e.key }) { _, (id, field) ->
                        FormFieldItem(id, field, data.responses[id], data.violations[id], onFieldResponse, onEditSignature, onImageClick)
                    }
                }
            }
        }
        // The submit button is hidden during the first load and after a failed load, but it stays
        // visible during a submit.
        if (data != null) {
            buttons.AppButton(
                text = stringResource(R.string.form_submit),
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
        }
    }
}

/**
 * Picks the widget for the field's kind. The casts assume that the response and result stored
 * under the id are of the same kind as the field; a value of another kind throws
 * ClassCastException. NDA text, fixed text and fixed image rows take no response, and a tap on an
 * image reports its URL converted to an Android Uri.
 */
@Composable
private fun FormFieldItem(
    id: String,
    field: FormField,
    response: FormResponseValue?,
    result: FormField.Result?,
    onFieldResponse: (String, FormResponseValue) -> Unit,
    onEditSignature: (String, FormField.Signature, Uri?) -> Unit,
    onImageClick: (Uri) -> Unit,
) {
    // Only the signature row bypasses onFieldResponse: it reports the id, the field and a Uri
    // through onEditSignature.
    when (field) {
        is FormField.Text -> TextField(field, response as FormField.Text.TextResponse?, { onFieldResponse(id, it) },
            result = result as FormField.Text.TextResult?)
        is FormField.Number -> NumberField(field, response as FormField.Number.NumberResponse?,
            result as FormField.Number.NumberResult?, { onFieldResponse(id, it) })
        is FormField.YesNo -> YesNoField(field, response as FormField.YesNo.YesNoResponse?, { onFieldResponse(id, it) },
            result = result as FormField.YesNo.YesNoResult?)
        is FormField.MultipleChoice -> MultipleChoiceField(field, response as FormField.MultipleChoice.MultipleChoiceResponse?,
            result as FormField.MultipleChoice.MultipleChoiceResult?, { onFieldResponse(id, it) })
        is FormField.MultipleSelection -> MultipleSelectionField(field,
            response as FormField.MultipleSelection.MultipleSelectionResponse?, { onFieldResponse(id, it) },
            feedback = result as FormField.MultipleSelection.MultipleSelectionResult?)
        is FormField.Signature -> SignatureField(field, response as FormField.Signature.SignatureResponse?,
            result as FormField.Signature.SignatureResult?, { uri -> onEditSignature(id, field, uri) })
        is FormField.NdaText -> FixedTextField(field.value)
        is FormField.FixedText -> FixedTextField(field.value)
        is FormField.FixedImage -> FixedImageField(field, { onImageClick(field.url.toAndroidUri()) })
    }
}
