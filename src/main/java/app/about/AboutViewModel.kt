package app.about

import app.mvi.MviViewModel
import app.origo.coroutines.OrigoService
import app.origo.coroutines.RegistrationResult.Registration
import app.origo.coroutines.RegistrationResult.Registration.Registered
import kotlinx.coroutines.flow.collectLatest

class AboutViewModel(private val origoService: OrigoService) :
  MviViewModel<AboutState, Any>(AboutState()) {

  init {
    // Observe the current registration state.
    launchLatest {
      collectServiceState()
    }
  }

  private suspend fun collectServiceState() {

    // collectLatest cancels handling of an older result as soon as a newer one arrives.
    origoService.registrationResults()
      .collectLatest { registrationResult ->
        updateState {
          copy(
            // Every field is replaced and loading is finished.
            isLoading = false,
            // Return information from the service's last reported RegistrationResult state.
            sdkVersion = (registrationResult as? Registration)?.sdkVersion,
            endpointAppVersion = (registrationResult as? Registration)?.endpointAppVersion,
            mobileKeys = (registrationResult as? Registered)?.mobileKeys?.map {
              it.toMobileKey()
            },
            // Returns the SEOS ID (if any).
            seosId = (registrationResult as? Registered)?.id
          )
        }
      }
  }
}
