/*
 * Starts loading in init and keeps the state in step with three flows: the current pass, the pass
 * result and the current user. Each combined emission rebuilds the whole CheckedIn or Idle value.
 * Any exception stops collecting for good and records an error, leaving the last data in place.
 */
package co.qualerex.mypass

import base.BaseViewModel
import co.qualerex.domain.PassService
import co.qualerex.identity.AuthService
import co.qualerex.sitedashboard.WidgetsApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.Logger
import widget.WidgetData

/**
 * The pass screen: the current pass with its info page, the user, and the widgets of the pass's
 * site. Without a current pass the screen is idle.
 */
class MyPassViewModel(
    private val passService: PassService,
    private val authService: AuthService,
    private val widgetsApi: WidgetsApi,
) : BaseViewModel<MyPassState>(MyPassState()) {

    private val logger = Logger(MyPassViewModel::class.java.name)

    init {
        launch { load() }
    }

    private suspend fun load() {
        try {
            // combine waits until each of the three flows has emitted once, then emits again
            // whenever any one of them changes.
            combine(passService.currentPass(), passService.results(), authService.currentUser()) { pass, result, user ->
                Triple(pass, result, user)
            }.collectLatest { (pass, result, user) ->
                val data = if (pass == null || result == null || user == null) {
                    // If any one of pass, result or user is null, the screen is Idle.
                    MyPassState.CheckInState.Idle
                } else {
                    // The widgets fetch runs on every emission. collectLatest cancels the
                    // unfinished block at its next suspension point when newer values arrive.
                    MyPassState.CheckInState.CheckedIn(
                        user = user.toProfile(),
                        pass = pass.toDetailedItem(),
                        passInfo = result.page.toPage(),
                        shouldShowCredentialDialog = pass.credential != null,
                        widgetData = WidgetData(pass.site.id, widgetsApi.widgets(pass.site.id)),
                    )
                }
                setState { copy(data = data, isLoading = false, error = null) }
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so that clearing the view model is not logged or shown as a
            // load error.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading pass")
            setState { copy(isLoading = false, error = MyPassState.Error(e)) }
        }
    }
}
