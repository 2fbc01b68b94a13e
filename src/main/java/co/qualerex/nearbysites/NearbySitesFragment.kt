package co.qualerex.nearbysites

import co.qualerex.BaseFragment
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import co.qualerex.bindViewModel
import co.qualerex.nearbysites.impl.R
import co.qualerex.nearbysites.impl.databinding.NearbySitesFragmentBinding
import co.qualerex.site.CheckInNavigator
import co.qualerex.site.CheckInRequest
import co.qualerex.site.CheckOutRequest
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import insets.ImeInsets
import insets.NavigationBarInsets
import insets.applyInsets
import javax.inject.Inject
import navigation.NavController
import navigationfragment.findNavController
import navigationui.setupWithNavController

/** Shows the nearby sites and lets the user check in or check out. */
class NearbySitesFragment : BaseFragment(NearbySitesFragmentBinding::inflate) {

  @Inject
  lateinit var checkInNavigator: CheckInNavigator

  private val viewModel: NearbySitesViewModel by viewModels()

  private val binding: NearbySitesFragmentBinding
    get() = requireBinding() as NearbySitesFragmentBinding

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    applyInsets(view, NavigationBarInsets.Applied, ImeInsets.Applied)
    val navController = findNavController(this)
    // Captured once here, so the render and event lambdas reuse this context instead of calling
    // requireContext when they run.
    val context = requireContext()
    binding.toolbar.setupWithNavController(navController)
    // Only this menu item gets a listener, and it always opens the menu destination.
    binding.toolbar.menu.findItem(R.id.action_menu_item)
        .setOnMenuItemClickListener { handleMenuItemClick(navController, it) }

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
        { event ->
          when (event) {
            is CheckInEvent.Checked -> {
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
    // Returning true marks the click as consumed, so it is not passed to any other handler.
    return true
  }
}
