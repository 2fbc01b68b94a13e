/*
 * Shows the upcoming invitations screen in Compose, drawn from the view model's state flow. The
 * view model comes from the app component through a factory, and a fragment-result listener on the
 * activity's fragment manager refreshes it after a check-in. Each row starts check-in by adding
 * CheckInFragment over the activity's content; the button above the list hands checkout to the
 * component's navigator with a manual trigger.
 */
package co.qualerex.invites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.domain.CheckOutRequest
import co.qualerex.mobilecheckin.CheckInFragment
import co.qualerex.mobilecheckin.SelfCheckInService
import co.qualerex.site.checkout.CheckOutTrigger
import dagger.hilt.EntryPoints
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor

/**
 * The user's upcoming invitations, soonest first. An invitation checks in through the self
 * check-in flow (its "checkedIn" result reloads the list); a held pass can be checked out of.
 */
class UpcomingFragment : Fragment() {

    /**
     * Looked up again on each access; requireContext means it may only be read while the fragment
     * is attached.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * viewModels keeps one instance across configuration changes, so the initializer runs only
     * when none exists yet.
     */
    private val viewModel: UpcomingViewModel by viewModels {
        viewModelFactory { initializer { component.upcomingViewModel() } }
    }

    /**
     * Uses the system zone as it was when the fragment was created.
     */
    private val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registered on the activity's fragment manager because CheckInFragment is added there,
        // not as a child; the key must match the result the check-in flow sets, and the listener
        // goes away with the view.
        requireActivity().supportFragmentManager.setFragmentResultListener("checkedIn", viewLifecycleOwner) { _, _ -> viewModel.refresh() }
        return ComposeView(requireContext()).apply {
            setContent {
                // Each new state from the view model recomposes the screen.
                val state by viewModel.stateFlow.collectAsState()
                AppScaffold(
                    title = { Text(stringResource(R.string.upcoming_title)) },
                    onUpClick = { findNavController().navigateUp() },
                ) { padding ->
                    Column(Modifier.padding(padding).background(SurfaceColor).fillMaxSize()) {
                        // The pass the user holds stays above the list.
                        state.pass?.let { pass ->
                            TextButton(onClick = ::checkOut, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.upcoming_check_out, pass.siteName))
                            }
                        }
                        LazyColumn(Modifier.fillMaxSize()) {
                            // Progress bar, error and rows are each decided on their own, so they
                            // can show together, for example while a refresh is loading.
                            if (state.loading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                            state.error?.let { error ->
                                item {
                                    // The message comes from the component's mapper; Retry calls
                                    // the same refresh as the check-in result.
                                    Text(component.errorMessageMapper().toMessage(error.exception), Modifier.padding(16.dp), color = OnSurfaceColor)
                                    TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.home_retry)) }
                                }
                            }
                            // Invites are null before loading and show as no rows; keying by id
                            // keeps each row's state with its invite when the list changes.
                            items(state.invites.orEmpty(), key = { it.id }) { invite ->
                                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                                    Text(invite.title, color = OnSurfaceColor)
                                    // The subtitle is drawn in the visitor type's background and
                                    // foreground colours.
                                    Text(invite.subtitle, Modifier.background(Color(invite.color.background)).padding(4.dp), color = Color(invite.color.foreground))
                                    Text("${formatter.format(invite.interval.start)} – ${formatter.format(invite.interval.end)}", color = OnSurfaceColor)
                                    Text(invite.location, color = OnSurfaceColor)
                                    TextButton(onClick = { checkIn(invite) }) { Text(stringResource(R.string.upcoming_check_in)) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adding over the activity's content with a back-stack entry lets Back return here; the
     * request's last argument is passed as null.
     */
    private fun checkIn(invite: UpcomingUiState.Invite) {
        requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckInFragment.newInstance(
                SelfCheckInService.Request.Invite(invite.siteId, invite.id, invite.visitorTypeId, null)))
            .addToBackStack(null)
            .commit()
    }

    /**
     * The MANUAL trigger marks this checkout as started from the button.
     */
    private fun checkOut() {
        component.checkInNavigator().checkOut(requireActivity(), CheckOutRequest.Request(CheckOutTrigger.MANUAL))
    }
}
