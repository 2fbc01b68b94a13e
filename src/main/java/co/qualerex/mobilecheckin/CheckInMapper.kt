/*
 * Converts between check-in types: a coordinate into the API's GeoLocation, an API pass into the
 * service's Pass, and a form's answers into the API's FormResponses.
 */
package co.qualerex.mobilecheckin

import co.qualerex.api.FormResponses
import co.qualerex.api.GeoLocation
import co.qualerex.checkin.Form
import co.qualerex.checkin.Form.FormField
import geo.LatLng2

/** Turns what the check-in flow holds into what the check-in API sends and back. */
internal object CheckInMapper {
    /**
     * Latitude and longitude are passed through unchanged, in the same order.
     */
    fun geoLocation(latLng: LatLng2) = GeoLocation(latLng.lat, latLng.lng)

    /**
     * A pass counts as checked in as host exactly when the API sets signedInHostId; all other pass
     * fields are dropped.
     */
    fun pass(pass: co.qualerex.api.Pass) = SelfCheckInService.Pass(
        id = pass.id,
        isCheckedInAsHost = pass.signedInHostId != null,
    )

    /** Answers without a value and display-only entries are left out. */
    fun formResponses(response: Form.FormResponse) = FormResponses(
        formId = response.formId,
        fields = response.responses.mapNotNull { (id, value) ->
            when (value) {
                is FormField.Text.TextResponse -> FormResponses.Field.Text(id, value.value)
                is FormField.Number.NumberResponse -> FormResponses.Field.Number(id, value.value)
                is FormField.YesNo.YesNoResponse -> FormResponses.Field.Bool(id, value.value)
                is FormField.Signature.SignatureResponse -> FormResponses.Field.Signature(id, value.url?.toString())
                is FormField.MultipleChoice.MultipleChoiceResponse -> FormResponses.Field.MultipleChoice(id, value.option?.value)
                is FormField.MultipleSelection.MultipleSelectionResponse ->
                    FormResponses.Field.MultipleSelection(id, value.options.map { it.value })
                else -> null
            }
        },
    )
}
