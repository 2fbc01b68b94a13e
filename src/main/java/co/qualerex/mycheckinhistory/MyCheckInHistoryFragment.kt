/*
 * Shows the check-in history as a Compose list inside the app scaffold, whose up button navigates
 * up. It collects the view model's state. An error, when there is one, comes first as a message
 * row. Then each pass gets a row with the site name and a line joining visitor type, date and
 * duration. A null list is treated as empty, so nothing shows until the items load.
 */
package co.qualerex.mycheckinhistory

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
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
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
import dagger.hilt.EntryPoints
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor

/** The user's check-in history: each pass with its site, date, visitor type and time on site. */
class MyCheckInHistoryFragment : Fragment() {

    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * The view model is built from the component's pass service and kept in this fragment's
     * ViewModelStore.
     */
    private val viewModel: MyCheckInHistoryViewModel by viewModels {
        viewModelFactory { initializer { MyCheckInHistoryViewModel(component.passService()) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                AppScaffold(
                    title = { Text(stringResource(R.string.check_in_history_title)) },
                    onUpClick = { findNavController().navigateUp() },
                ) { padding ->
                    LazyColumn(Modifier.padding(padding).background(SurfaceColor).fillMaxSize()) {
                        // The error row appears above any items already loaded rather than
                        // replacing them.
                        state.error?.let { error ->
                            item { Text(component.errorMessageMapper().toMessage(error.exception), Modifier.padding(16.dp)) }
                        }
                        // Keyed by pass id, so rows keep their identity when the list changes.
                        items(state.items.orEmpty(), key = { it.id }) { pass ->
                            val minutes = pass.duration.toMinutes()
                            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                                Text(pass.siteName, color = OnSurfaceColor)
                                // Under an hour shows minutes only; otherwise minutes are split,
                                // for example 135 gives 135 / 60 = 2 hours and 135 % 60 = 15
                                // minutes. toMinutes truncates, so 59 minutes 59 seconds still
                                // reads as 59 minutes.
                                Text(
                                    listOf(
                                        pass.visitorType.label, pass.checkedInDate,
                                        if (minutes < 60) stringResource(R.string.pass_duration_minutes, minutes)
                                        else stringResource(R.string.pass_duration_hours_minutes, minutes / 60, minutes % 60),
                                    ).joinToString(" · "),
                                    color = OnSurfaceColor,
                                )
                            }
                        }
                    }
                }
            }
        }
}
