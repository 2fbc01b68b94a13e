/*
 * Hosts the schedule tab. On first creation it puts the current week's schedule into a child
 * container. It then listens for the edit screen's result and collects the view model's one-off
 * actions while the view is started. Each action either opens who-is-in, shows an error dialog or
 * is ignored.
 */
package co.qualerex.myschedule

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import org.threeten.extra.YearWeek
import co.qualerex.myschedule.week.WeekScheduleFragment
import co.qualerex.myschedule.whoisin.WhoIsInData
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch
import runtime.AppComponents
import schedule.ScheduleDestinations
import scheduleres.R

/** The schedule tab: the current week's schedule, and the screens its days lead to. */
class MyScheduleFragment : Fragment(R.layout.fragment_my_schedule) {

    /**
     * Fetched from the application context on every access, so the fragment must be attached.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * Scoped to this fragment. The factory runs only when no view model exists yet, so the same
     * view model survives configuration changes.
     */
    val viewModel: ScheduleViewModel by viewModels {
        viewModelFactory { initializer { component.scheduleViewModel() } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the child itself, and replacing it again
        // would throw away its state.
        if (savedInstanceState == null) {
            // Picks the current year-week from the app's clock, not from the system default clock.
            val week = YearWeek.now(AppComponents.fromContext(requireContext()).clock)
            childFragmentManager.commit { replace(R.id.my_schedule_week, WeekScheduleFragment.newInstance(week)) }
        }
        // The edit screen reports a saved week.
        setFragmentResultListener("scheduleUpdated") { _, _ -> viewModel.scheduleUpdated() }
        // Collection follows the view lifecycle: it stops below STARTED and starts again on
        // return. No action is handled while the view is stopped, and collection ends with the
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect(::onAction)
            }
        }
    }

    /**
     * Exhaustive over ScheduleAction, and both failure actions show the same error dialog.
     */
    private fun onAction(action: ScheduleAction) {
        when (action) {
            is ScheduleAction.ShowWhoIsIn -> {
                val destination = ScheduleDestinations.showWhoIsIn(
                    WhoIsInData(
                        teamId = action.teamId,
                        date = action.date,
                        members = action.employees.map {
                            // Copies each employee field by field into the navigation data.
                            WhoIsInData.Member(it.employeeId, it.userId, it.firstName, it.lastName, it.photoUrl, it.siteIds)
                        },
                        sites = action.sites.map { WhoIsInData.Site(it.id, it.name, it.address, it.logoUrl) },
                    )
                )
                // Navigates by destination id and argument bundle, and NavController throws if
                // that id is not in the current graph.
                findNavController().navigate(destination.id, destination.getArguments())
            }
            is ScheduleAction.ClearFailed -> component.errorMessageMapper().showErrorDialog(requireContext(), action.exception)
            is ScheduleAction.LocationLoadFailed ->
                component.errorMessageMapper().showErrorDialog(requireContext(), action.exception)
            // The scheduling service reloads the weeks on a change itself.
            ScheduleAction.ScheduleChanged, ScheduleAction.ScheduleUpdateApplied -> Unit
        }
    }
}
