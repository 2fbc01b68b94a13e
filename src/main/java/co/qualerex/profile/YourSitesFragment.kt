/*
 * Shows the user's sites as one list built by concatenating a header with two settings switches,
 * one row per site item, an empty-state layout and a footer. Tapping a row opens site details with
 * that item's id and label. The header switches are loaded from GeofenceSettings on first attach,
 * and each toggle writes its value back.
 */
package co.qualerex.profile

import co.qualerex.BindingFragment
import adapters.layoutAdapter
import adapters.viewFactory
import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import co.qualerex.R
import co.qualerex.databinding.YourSitesFragmentBinding
import co.qualerex.location.geofence.GeofenceSettings
import co.qualerex.site.VisitedSites
import com.jakewharton.rxbinding3.view.attaches
import com.nextfaze.poweradapters.PowerAdapter
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.data.e_2
import com.nextfaze.poweradapters.data.g_2
import com.nextfaze.poweradapters.recyclerview.toRecyclerAdapter
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDisposable
import insets.BottomInset
import insets.TopInset
import insets.applyNavInsets
import javax.inject.Inject
import permissions.LocationPermissions
import ui.setupWithNavController

class YourSitesFragment : BindingFragment<YourSitesFragmentBinding>(YourSitesFragmentBinding::inflate) {

	@Inject lateinit var visitedSites: VisitedSites
	@Inject lateinit var geofenceSettings: GeofenceSettings
	@Inject lateinit var locationPermissions: LocationPermissions

	private val viewModel by viewModels<YourSitesViewModel>()

	/**
	 * The click listener captures the siteItem of this bind, so a recycled row navigates with the
	 * item it was last bound to.
	 */
	private val siteBinder = binder<SiteItem, YourSiteView>(R.layout.your_site_item) { _, siteItem, _ ->
		setSite(siteItem)
		setOnClickListener {
			findNavController()
				.navigate(
					YourSitesFragmentDirections
						.actionToSiteDetails(siteItem.id, siteItem.label)
				)
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		binding.toolbarLayout.toolbar.setupWithNavController(
			getString(R.string.your_sites_title),
			displayHomeAsUp = true
		)

		// The status view and the list rows read the same yourSites stream.
		binding.statusView.bind(viewModel.yourSites)

		binding.recyclerView.apply {
			setHasFixedSize(true)
			adapter = PowerAdapter.concat(
				viewFactory(R.layout.your_sites_header) {
					// take(1) limits the switch sync to the first attach; with the UNBOUND scope,
					// completion after one event is what ends the subscription.
					attaches()
						.take(1)
						.autoDisposable(ScopeProvider.UNBOUND)
						.subscribe {
							// Sync the switches with the stored settings once the header is attached
							updateLocationSwitch(geofenceSettings.locationEnabled)
							updateGeofenceSwitch(geofenceSettings.geofenceEnabled)
						}
				},
				e_2(siteBinder, viewModel.yourSites),
				layoutAdapter(R.layout.your_sites_empty)
					.showOnlyWhile(g_2.b(viewModel.yourSites)),
				layoutAdapter(R.layout.your_sites_footer)
			).toRecyclerAdapter()
		}
	}

	private fun updateLocationSwitch(enabled: Boolean) {
		// Does nothing if the fragment has no view or the header row is not in the hierarchy.
		view?.findViewById<Switch>(R.id.location_switch)?.apply {
			// Clearing the listener first keeps the programmatic isChecked change from writing
			// back to settings or requesting permission.
			setOnCheckedChangeListener(null)
			isChecked = enabled
			setOnCheckedChangeListener { _, isChecked ->
				geofenceSettings.locationEnabled = isChecked

				// The setting is stored before this check, so switching on without permission
				// saves true and then requests background location access.
				if (isChecked && !locationPermissions.hasLocationPermission()) {
					locationPermissions.request(this@YourSitesFragment, backgroundRequired = true)
				}
			}
		}
	}

	private fun updateGeofenceSwitch(enabled: Boolean) {
		view?.findViewById<Switch>(R.id.geofence_switch)?.apply {
			// Same detach, set, reattach order as the location switch.
			setOnCheckedChangeListener(null)
			isChecked = enabled
			setOnCheckedChangeListener { _, isChecked ->
				geofenceSettings.geofenceEnabled = isChecked

				if (isChecked && !locationPermissions.hasLocationPermission()) {
					locationPermissions.request(this@YourSitesFragment, backgroundRequired = true)
				}
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Pads the root view at top and bottom for the system bar insets.
		view.applyNavInsets(
			TopInset.Padding,
			BottomInset.Padding
		)
	}
}
