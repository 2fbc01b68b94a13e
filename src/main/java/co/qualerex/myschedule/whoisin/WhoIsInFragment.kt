/*
 * Shows who is in on a day for a team, built from the WhoIsInFragmentArgs in the fragment's
 * arguments. onAttach takes the view model factory from the application's Hilt entry point. The
 * viewModels delegate then uses that factory lazily to create the view model from args.data, so
 * viewModel must not be read before attach. The Compose screen collects the view model's state.
 * Its update action navigates to the edit schedule screen for the same team and date.
 */
package co.qualerex.myschedule.whoisin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import org.threeten.extra.YearWeek
import co.qualerex.editschedule.EditScheduleData
import dagger.hilt.EntryPoints
import schedule.ScheduleDestinations
import whoisin.WhoIsInFragmentArgs

/** Who is in on a day: the team's members at each of its sites. */
class WhoIsInFragment : Fragment() {

    lateinit var viewModelFactory: WhoIsInViewModel.Factory

    /**
     * The args are parsed again on every read. requireArguments throws if the fragment has no
     * arguments.
     */
    private val args: WhoIsInFragmentArgs
        get() = WhoIsInFragmentArgs.fromBundle(requireArguments())

    val viewModel: WhoIsInViewModel by viewModels {
        viewModelFactory { initializer { viewModelFactory.create(args.data) } }
    }

    /** Opens the edit screen at the day, for the team. */
    private fun editDay() {
        val date = args.data.date
        // YearWeek.from gives the ISO week that contains the date. The edit screen gets that week,
        // the team id and the date's weekday.
        val destination = ScheduleDestinations.editSchedule(EditScheduleData(YearWeek.from(date), args.data.teamId, date.dayOfWeek))
        findNavController().navigate(destination.id, destination.getArguments())
    }

    override fun onAttach(context: Context) {
        // The factory must be set here, before onCreateView first reads viewModel. Otherwise the
        // lateinit property throws when the delegate runs.
        super.onAttach(context)
        viewModelFactory = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
            .whoIsInViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen each time the view model emits a new state.
                val state by viewModel.stateFlow.collectAsState()
                WhoIsInScreen(
                    sites = state.sites,
                    currentEmployee = state.currentEmployee,
                    otherEmployees = state.otherEmployees,
                    date = args.data.date,
                    onUpdateClick = ::editDay,
                )
            }
        }
}
