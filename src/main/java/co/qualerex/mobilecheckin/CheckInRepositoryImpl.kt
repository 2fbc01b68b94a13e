/*
 * Adapts a requirements repository and form service to the check-in gateway: submissions go
 * straight to the form service, while lookups read one value from repository flows.
 */
package co.qualerex.mobilecheckin

import requirements.RequirementsRepository
import co.qualerex.checkin.CheckInGateway
import co.qualerex.checkin.Form
import co.qualerex.checkin.FormService
import kotlinx.coroutines.flow.first

class CheckInRepositoryImpl(
    private val requirementsRepo: RequirementsRepository,
    private val formService: FormService
): CheckInGateway {

    override suspend fun submitForm(
        form: Form,
        userResponse: String,
        checkInSessionId: String,
        formId: String
    ): Form.FormResponse {
        return formService.submitForm(form, userResponse, checkInSessionId, formId)
    }

    override suspend fun findRequirements(event: String?): Form {
        // Suspends until the flow emits once, then stops collecting; a null event is passed on as
        // an empty string.
        return requirementsRepo.observeRequirements(event.orEmpty()).first().form
    }

    override suspend fun findForm(entityId: String?): Form {
        return requirementsRepo.observeResult(entityId.orEmpty()).first().form
    }
}
