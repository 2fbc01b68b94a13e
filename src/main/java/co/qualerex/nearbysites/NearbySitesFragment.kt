/*
 * Wires the nearby-sites screen: it takes dependencies from the application-level
 * SingletonComponent entry point, builds NearbySitesViewModel through a factory and binds the
 * model's states and events to the view. View states go to renderNearbySites along with callbacks
 * for refresh, site actions and manual check-out. One-off CheckInEvent values either start a
 * check-in through CheckInNavigator or navigate back. checkInNavigator is assigned in onAttach, so
 * it is set before any callback from onViewCreated uses it.
 */
package co.qualerex.nearbysites

import co.qualerex.BaseFragment
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import co.qualerex.bindViewModel
import co.qualerex.nearbysites.impl.R
import co.qualerex.nearbysites.impl.databinding.NearbySitesFragmentBinding
import co.qualerex.site.CheckInNavigator
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import insets.ImeInsets
import insets.NavigationBarInsets
import insets.applyInsets
import dagger.hilt.EntryPoints
import javax.inject.Inject
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment.Companion.findNavController
import androidx.navigation.ui.setupWithNavController

/** Shows the nearby sites and lets the user check in or check out. */
class NearbySitesFragment : BaseFragment<NearbySitesFragmentBinding>(NearbySitesFragmentBinding::inflate) {

  @Inject
  lateinit var checkInNavigator: CheckInNavigator

  /**
   * Looks up the entry point on every read through requireContext, so it only works while the
   * fragment is attached.
   */
  private val component: SingletonComponent
    get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

  /**
   * The factory runs lazily on first access, which happens in onViewCreated, after attachment.
   */
  private val viewModel: NearbySitesViewModel by viewModels {
    viewModelFactory { initializer { NearbySitesViewModel(component.nearbySitesUseCase(), component.passService()) } }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    checkInNavigator = EntryPoints.get(context.applicationContext, SingletonComponent::class.java).checkInNavigator()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Pads the view for both the navigation bar and the on-screen keyboard.
    applyInsets(view, NavigationBarInsets.Applied, ImeInsets.Applied)
    val navController = findNavController(this)
    val context = requireContext()
    binding.toolbar.setupWithNavController(navController)
    binding.toolbar.menu.findItem(R.id.action_menu_item)
        .setOnMenuItemClickListener { handleMenuItemClick(navController, it) }

    // The first lambda renders each state, and the second handles each one-off event.
    bindViewModel(
        viewModel,
        this,
        { viewState, action ->
          renderNearbySites(
              viewState,
              action,
              binding.container,
              viewModel::refresh,
              viewModel::actionNearbySite,
              { checkInNavigator.checkOut(context, CheckOutRequest.Request(CheckOutTrigger.MANUAL)) },
          )
        },
        { event: CheckInEvent ->
          when (event) {
            is CheckInEvent.Checked -> {
              // Passes null for the third request argument and tags the check-in as coming from
              // this screen.
              checkInNavigator.checkIn(
                  context,
                  CheckInRequest.Request(
                      event.site.id, event.site.urlPath, null, CheckInTrigger.NEARBY_SCREEN))
            }
            CheckInEvent.Back -> navController.navigate(NearbySitesDirections.actionBack())
          }
        })
  }

  private fun handleMenuItemClick(
      navController: NavController,
      item: MenuItem
  ): Boolean {
    navController.navigate(NearbySitesDirections.actionMenu())
    // Returning true marks the click as handled.
    return true
  }
}
