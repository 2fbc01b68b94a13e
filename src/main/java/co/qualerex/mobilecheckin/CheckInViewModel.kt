/*
 * Drives a self-check-in screen through state: each attempt sets loading, calls the check-in
 * service, and ends in a Continue or Error event carrying the request. The location paths either
 * retry the same request or emit Abort. clearEvent resets the event once the screen has handled
 * it.
 */
package co.qualerex.mobilecheckin

import co.qualerex.mobilecheckin.CheckInState.CheckInEvent
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.permissions.PermissionRequests
import co.qualerex.permissions.PermissionService
import geo.LocationService
import kotlinx.coroutines.CancellationException
import logging.Logger
import app.mvi.MviViewModel

class CheckInViewModel(
  private val checkInService: SelfCheckInService,
  private val permissionService: PermissionService,
  private val locationService: LocationService,
  initialRequest: Request,
) : MviViewModel<CheckInState, Nothing>(CheckInState()) {

  private val logger = Logger(CheckInViewModel::class.java.name)

  init {
    launchLatest {
      tryCheckIn(initialRequest)
    }
  }

  private suspend fun tryCheckIn(request: Request) {
    // Clears any previous event so an old Continue or Error is not shown while loading.
    updateState { copy(isLoading = true, event = null) }
    try {
      val result = checkInService.checkIn(request)
      logger.info("tryCheckIn: request = $request, result = $result")
      updateState { copy(isLoading = false, event = CheckInEvent.Continue(request, result)) }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      logger.error(e, "Error checking-in")
      updateState { copy(isLoading = false, event = CheckInEvent.Error(request, e)) }
    }
  }

  fun checkIn(request: Request) {
    logger.info("checkIn: $request")
    launchLatest {
      tryCheckIn(request)
    }
  }

  fun clearEvent() {
    logger.info("clearEvent")
    updateState { copy(event = null) }
  }

  fun requestLocationEnabled(request: Request) {
    logger.info("requestLocationEnabled: $request")
    launchLatest {
      if (locationService.isLocationEnabled()) {
        tryCheckIn(request)
      } else {
        // Location is still off, so Abort is emitted without another attempt, and isLoading is
        // left unchanged.
        updateState { copy(event = CheckInEvent.Abort(request)) }
      }
    }
  }

  fun requestLocationPermission(request: Request) {
    logger.info("requestLocationPermission: $request")
    launchLatest {
      val result = PermissionRequests.request(permissionService, "android.permission.ACCESS_FINE_LOCATION")
      if (result) {
        tryCheckIn(request)
      } else {
        updateState { copy(event = CheckInEvent.Abort(request)) }
      }
    }
  }

  interface CheckInViewModelFactory {
    fun create(request: Request): CheckInViewModel
  }
}
