/*
 * Runs a check-in flow as a Compose screen driven by CheckInViewModel's state. The screen's
 * callbacks push destinations onto a nested navigation graph, each carrying the current request in
 * a bundle. Screens in that graph report back through fragment results on the child fragment
 * manager. Each listener builds the next request (with a visitor type, host or form response
 * added, or unchanged) and passes it to viewModel.checkIn, which advances the state. The outer
 * navigation controller is popped in three cases: when the nested back stack empties, when
 * workflows come back not completed, or when the screen asks to go back after finishing.
 */
package co.qualerex.checkin

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import animations.R as AnimationsR
import co.qualerex.checkin.impl.CheckInDirections
import co.qualerex.checkin.impl.R
import co.qualerex.checkin.impl.databinding.CheckInFragmentBinding
import flows.filterTrue
import forms.FormResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import ui.finish
import util.UrlHelper
import viewmodel.viewModelFactoryT

class CheckInFragment : Hilt_CheckInFragment<CheckInFragmentBinding>(
  CheckInFragmentBinding::inflate
) {
  /**
   * Read only inside the viewModels factory lambda, so it is first used when viewModel is first
   * accessed, after injection has run.
   */
  @Inject lateinit var viewModelFactory: CheckInViewModel.Factory

  private val args by navArgs<CheckInFragmentArgs>()

  /**
   * Built on first access from the request in the navigation arguments; viewModels keeps the
   * instance across configuration changes, so later reads of args do not create a new one.
   */
  private val viewModel by viewModels<CheckInViewModel> {
    viewModelFactoryT { viewModelFactory.create(args.request) }
  }

  /**
   * Picks transitions by whether the nested back stack is empty. The first screen slides up over a
   * fade and slides down when popped; later screens slide in horizontally.
   */
  private fun NavController.navigateWithAnimation(direction: NavDirections) {
    val navController = this
    val options =
      navOptions {
        anim {
          if (navController.backQueue.isEmpty()) {
            enter = AnimationsR.anim.slide_in_up
            exit = android.R.anim.fade_out
            popEnter = android.R.anim.fade_in
            popExit = AnimationsR.anim.slide_out_down
          } else {
            enter = AnimationsR.anim.slide_in_right
            exit = AnimationsR.anim.slide_out_left
            popEnter = AnimationsR.anim.slide_in_left
            popExit = AnimationsR.anim.slide_out_right
          }
        }
      }
    navigate(direction, options)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val activity = requireActivity()
    val flowNavController = findNavController()
    val checkInNavHost =
      childFragmentManager.findFragmentById(R.id.checkInNavHost) as NavHostFragment
    val checkInNavController = checkInNavHost.navController

    // Pops the graph's start destination inclusively so the nested back stack is empty before any
    // step is pushed. navigateWithAnimation relies on this to choose the slide-up transition, and
    // the watcher below treats a return to an empty stack as leaving the flow.
    checkInNavController.popBackStack(R.id.checkInStart, true)

    // drop(1) skips the value visibleEntries holds right now, which already reflects the emptied
    // stack; without it the watcher would pop the outer flow at once.
    val visibleEntry = checkInNavController.visibleEntries.drop(1)
    // After each change in visible entries, emits whether the nested back stack is empty;
    // distinctUntilChanged suppresses repeated equal values.
    val showUpButton = visibleEntry.map { checkInNavController.backQueue.isEmpty() }.distinctUntilChanged()

    // take(1) limits the outer pop to once per view, and launching in the view lifecycle scope
    // cancels the watcher when the view is destroyed.
    showUpButton.filterTrue().take(1).onEach {
      // Leave the outer flow once the nested graph's back stack has emptied.
      flowNavController.popBackStack()
    }.launchIn(viewLifecycleOwner.lifecycleScope)

    binding.composeView.apply {
      // Keeps the composition alive until the fragment's view lifecycle is destroyed, rather than
      // disposing it when the view detaches.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        // Collecting the state here recomposes the screen on every emission from the ViewModel.
        val state: CheckInState by viewModel.state.collectAsState()
        // Navigation callbacks put the request in a bundle under "request"; the result listeners
        // below expect it back inside an "extras" bundle.
        CheckInScreen(
          isLoading = state.isLoading,
          step = state.step,
          onNavigateCheckInResult = {
            checkInNavController.navigateWithAnimation(CheckInDirections.checkInResult())
          },
          onNavigateEditPersonalDetails =
          { request ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.personalDetails(
                bundleOf("request" to request)
              )
            )
          },
          onWhomToSeeCompleted = {
            checkInNavController.navigateWithAnimation(CheckInDirections.whomToSee())
          },
          onNavigateEnterMobile =
          { request ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.openTaggedEnterMobile(
                "verifyMobileCheckIn",
                bundleOf("request" to request)
              )
            )
          },
          onNavigateVerifyMobile =
          { request ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.openTaggedVerifyMobile(
                "verifyMobileCheckIn",
                bundleOf("request" to request)
              )
            )
          },
          onVisitorDetails = { request ->
            checkInNavController.navigateWithAnimation(CheckInDirections.visitorDetails(bundleOf("request" to request)))
          },
          onDeliveryHostSearch =
          { request ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.selectHost(
                request.siteId,
                bundleOf("request" to request)
              )
            )
          },
          onNavigateVisitorTypeSearch =
          { request ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.selectVisitorType(
                request.siteId,
                bundleOf("request" to request)
              )
            )
          },
          onNavigateFormsWorkflowStep =
          { request, visitorTypeId ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.fillForm(
                request.siteId,
                visitorTypeId,
                bundleOf("request" to request)
              )
            )
          },
          onWebPageStep =
          { request, title, url ->
            checkInNavController.navigateWithAnimation(
              CheckInDirections.webPage(
                title, UrlHelper.toUriString(url), bundleOf("request" to request)
              )
            )
          },
          onAskForLocationPermissions = viewModel::requestLocationPermission,
          onUpClick = { finish(activity) },
          onAskForLocationEnable = viewModel::requestLocationEnabled,
          onCheckIn = { viewModel.checkIn(it) },
          onCheckInFromScan = { throw UnsupportedOperationException("Scan check-in not yet supported in new check-in flow") },
          onEventPresented = viewModel::clearEvent,
          onContinueWithCheckedIn = { pass ->
            parentFragmentManager.setFragmentResult(
              "checkedIn", bundleOf("pass" to pass)
            )
          },
          onNavigateBackWhenFinished = { flowNavController.popBackStack() },
        )
      }
    }

    // Registered on childFragmentManager because the nested-graph screens are children of
    // checkInNavHost; with this fragment as lifecycle owner, results are delivered only while it
    // is at least started.
    childFragmentManager.setFragmentResultListener("personalDetailsUpdated", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      viewModel.checkIn(request)
    }
    // The key matches the tag passed to openTaggedEnterMobile and openTaggedVerifyMobile, so both
    // mobile screens report here and the request is resubmitted unchanged.
    childFragmentManager.setFragmentResultListener("verifyMobileCheckIn", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      viewModel.checkIn(request)
    }
    // The visitor type id is read from the top level of the result, not from extras, and is
    // attached to the request before resubmitting.
    childFragmentManager.setFragmentResultListener("selectVisitorType", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      val visitorTypeId = result.getString("visitorTypeId")!!

      viewModel.checkIn(request.withVisitorTypeId(visitorTypeId))
    }
    // The host id is read from the top level of the result, as for visitor types, and is added to
    // the request.
    childFragmentManager.setFragmentResultListener("selectHost", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      val hostId = result.getString("hostId")!!

      viewModel.checkIn(request.withHostId(hostId))
    }
    // getBoolean returns false when the key is missing, so an absent flag also leaves the whole
    // check-in flow instead of resubmitting.
    childFragmentManager.setFragmentResultListener("completeWorkflows", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      val resultWorkflowsCompleted = result.getBoolean("workflowsCompleted")
      if (resultWorkflowsCompleted) {
        viewModel.checkIn(request)
      } else {
        flowNavController.popBackStack()
      }
    }
    // The filled form response travels at the top level of the result and is merged into the
    // request before the next checkIn call.
    childFragmentManager.setFragmentResultListener("fillForm", this) { _, result ->
      val bigBundle = result.getBundle("extras")!!
      val request = bigBundle.getParcelable<SelfCheckInService.Request>("request")!!
      val formResponse = result.getParcelable<FormResponse>("formResponse")!!
      viewModel.checkIn(request.withFormResponse(formResponse))
    }
  }
}
