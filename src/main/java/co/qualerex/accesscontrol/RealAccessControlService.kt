package co.qualerex.accesscontrol

import app.origo.coroutines.OrigoService
import app.origo.coroutines.RegistrationError
import app.origo.coroutines.RegistrationResult
import app.origo.coroutines.RegistrationResult.Registration
import co.qualerex.domain.PassService
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The credential is the one the current pass carries; its status is how far this device's
 * mobile-keys registration has got.
 */
class RealAccessControlService(
    private val passService: PassService,
    private val origoService: OrigoService,
) : AccessControlService {

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun state(): Flow<AccessControlState> = passService.currentPass()
        .map { it?.credential?.id }
        .distinctUntilChanged()
        .flatMapLatest { credentialId ->
            if (credentialId == null) {
                flowOf(AccessControlState())
            } else {
                origoService.registrationResults().map { AccessControlState(credentialId, it.toStatus()) }
            }
        }
}

/** A device that is not (or cannot be) registered has the credential still to be provisioned. */
private fun RegistrationResult.toStatus(): StatusBadgeStatus = when (this) {
    is Registration.Registered ->
        if (mobileKeys.isEmpty()) StatusBadgeStatus.Installing else StatusBadgeStatus.Active
    is Registration.Unregistered, is RegistrationError -> StatusBadgeStatus.Provisioning
}
