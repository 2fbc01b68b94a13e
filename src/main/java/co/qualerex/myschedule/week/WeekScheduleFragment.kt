package co.qualerex.myschedule.week

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import org.threeten.extra.YearWeek
import co.qualerex.myschedule.MyScheduleFragment
import co.qualerex.myschedule.ScheduleViewModel
import co.qualerex.editschedule.EditScheduleData
import schedule.ScheduleDestinations
import java.time.DayOfWeek
import dagger.hilt.EntryPoints

/** One week of the employee's schedule: days, sites, capacity, peers and broken rules. */
class WeekScheduleFragment : Fragment() {

    lateinit var viewModelFactory: WeekScheduleViewModel.Factory

    private val week: YearWeek
        get() = YearWeek.parse(requireArguments().getString(ARG_WEEK)!!)

    val viewModel: WeekScheduleViewModel by viewModels {
        viewModelFactory { initializer { viewModelFactory.create(week) } }
    }

    /** The schedule tab's view model, which clears days and finds who is in. */
    private val scheduleViewModel: ScheduleViewModel
        get() = (requireParentFragment() as MyScheduleFragment).viewModel

    /** The peers who are in at the day's site, in a sheet. */
    internal fun showPeers(event: ShowWorkgroupMembersEvent) {
        val data = PeerListData(
            date = week.atDay(event.dayOfWeek),
            site = PeerListData.Site(event.site.id, event.site.name, event.site.logoUrl),
            peers = event.workgroupMembers.map { PeerListData.Peer(it.id, it.userId, it.firstName, it.lastName, it.photoUrl) },
        )
        findNavController().navigate(scheduleres.R.id.schedule_peers, PeerListFragmentArgs(data).toBundle())
    }

    /** Opens the edit screen at the day, for the team it is booked with. */
    internal fun editDay(day: DayOfWeek) {
        val teamId = teamIdOn(day) ?: return
        val destination = ScheduleDestinations.editSchedule(EditScheduleData(week, teamId, day))
        findNavController().navigate(destination.id, destination.getArguments())
    }

    /** Opens the edit screen at the week for the team whose schedule breaks a rule, else for the first of them. */
    private fun updateWeek(teamId: String?) {
        val teams = viewModel.stateFlow.value.data?.teams?.values ?: return
        val id = teamId ?: teams.firstOrNull { it.violations.isNotEmpty() }?.id ?: return
        val destination = ScheduleDestinations.editSchedule(EditScheduleData(week, id))
        findNavController().navigate(destination.id, destination.getArguments())
    }

    /** The team the day is booked with, else the first of the user's teams. */
    private fun teamIdOn(day: DayOfWeek): String? {
        val teams = viewModel.stateFlow.value.data?.teams?.values ?: return null
        return (teams.firstOrNull { day in it.schedules } ?: teams.firstOrNull())?.id
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelFactory = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
            .weekScheduleViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                WeekScheduleScreen(
                    data = state.data,
                    week = week,
                    isLoading = state.isLoading,
                    error = state.error,
                    onRefresh = viewModel::refresh,
                    onScheduleClick = ::showPeers,
                    onEditClick = ::editDay,
                    onUpdateClick = ::updateWeek,
                    onClearClick = { day -> teamIdOn(day)?.let { scheduleViewModel.clearSchedule(week.atDay(day), it) } },
                    onViewWhoIsInClick = { day -> teamIdOn(day)?.let { scheduleViewModel.viewWhoIsIn(week.atDay(day), it) } },
                )
            }
        }

    companion object {
        private const val ARG_WEEK = "week"

        fun newInstance(week: YearWeek) = WeekScheduleFragment().apply {
            arguments = bundleOf(ARG_WEEK to week.toString())
        }
    }
}
