/*
 * Renders MyPassViewModel's state. A CheckedIn pass gets the full pass page, Idle gets a fixed
 * message, and no data gets either a mapped error message or nothing. The visitor type's colour
 * tints the top bar and the badge, and it is handed on in the CheckOutApi directions to the
 * contacts and documents screens. External links leave the app through ACTION_VIEW intents.
 */
package co.qualerex.mypass

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import co.qualerex.domain.VisitorTypeColor
import dagger.hilt.EntryPoints
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor

/**
 * The pass the user holds: its status, visitor type, barcode, host, expiry and info page, with the
 * way on to the site's contacts and documents.
 */
class MyPassFragment : Fragment() {

    /**
     * This is a getter, so the entry point is looked up again on each access. It needs an attached
     * fragment because requireContext throws otherwise.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    private val viewModel: MyPassViewModel by viewModels {
        viewModelFactory { initializer { component.myPassViewModel() } }
    }

    /**
     * The zone is read once when the fragment is constructed. SHORT style gives both the date and
     * the time in the locale's short form, and the formatter serves both the check-in time and the
     * expiry.
     */
    private val timeFormatter =
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The content is set as soon as the view is built, so the state is collected from the
            // first frame.
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                when (val data = state.data) {
                    is MyPassState.CheckInState.CheckedIn -> Pass(data)
                    MyPassState.CheckInState.Idle -> Message(stringResource(R.string.pass_none))
                    // Null data means the pass is not loaded or failed to load. Without an error
                    // nothing is drawn; with one, the exception goes through the component's
                    // errorMessageMapper.
                    null -> state.error?.let { Message(component.errorMessageMapper().toMessage(it.exception)) }
                }
            }
        }

    @Composable
    private fun Pass(data: MyPassState.CheckInState.CheckedIn) {
        val pass = data.pass
        // One colour value feeds the top bar and the badge, and it is passed into both directions
        // below.
        val color = pass.visitorType.color
        AppScaffold(topBar = { TopAppBar(pass.site.name, color, { findNavController().navigateUp() }) }) { padding ->
            Column(
                Modifier.padding(padding).background(SurfaceColor).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("${data.user.firstName} ${data.user.lastName}", color = OnSurfaceColor)
                // An Active pass shows its check-in instant through timeFormatter, while a Pending
                // pass shows only the approval text.
                Text(
                    when (val status = pass.status) {
                        is MyPassState.Pass.Status.Active -> stringResource(R.string.pass_checked_in_at, timeFormatter.format(status.instant))
                        is MyPassState.Pass.Status.Pending -> stringResource(R.string.pass_pending_approval)
                    },
                    color = OnSurfaceColor,
                )
                Text(pass.visitorType.name, Modifier.background(Color(color.background)).padding(8.dp), color = Color(color.foreground))
                // The barcode and host rows are left out entirely when the pass has none.
                pass.barcode?.let { Text(stringResource(R.string.pass_code, it.shortCode), color = OnSurfaceColor) }
                pass.host?.let { Text(stringResource(R.string.pass_host, "${it.firstName} ${it.lastName}", it.groupName), color = OnSurfaceColor) }
                Text(stringResource(R.string.pass_expires, timeFormatter.format(pass.expires)), color = OnSurfaceColor)
                Text(data.passInfo.heading, color = OnSurfaceColor)
                // Sections are drawn in list order. A text section shows its title and body, while
                // an image section appears only as a link that opens its URL outside the app.
                data.passInfo.sections.forEach { section ->
                    when (section) {
                        is MyPassState.PassInfo.Section.Text -> Column {
                            Text(section.title, color = OnSurfaceColor)
                            Text(section.text, color = OnSurfaceColor)
                        }
                        is MyPassState.PassInfo.Section.Image -> Link(section.title) { open(section.url.toString()) }
                    }
                }
                data.passInfo.links.forEach { link -> Link(link.name) { open(link.url.toString()) } }
                // A web link uses its own URL as the visible label.
                pass.webLink?.let { Link(it.url.toString()) { open(it.url.toString()) } }
                // Each of these links appears only when the info page lists at least one contact
                // or document.
                if (data.passInfo.contacts.isNotEmpty()) {
                    Link(stringResource(R.string.pass_contacts_title)) { findNavController().navigate(CheckOutApi.contacts(color)) }
                }
                if (data.passInfo.documents.isNotEmpty()) {
                    Link(stringResource(R.string.kh_mypass_myinfo)) { findNavController().navigate(CheckOutApi.documents(color)) }
                }
            }
        }
    }

    @Composable
    private fun Link(text: String, onClick: () -> Unit) {
        TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(text) }
    }

    @Composable
    private fun Message(text: String) {
        Text(text, Modifier.fillMaxSize().padding(24.dp), color = OnSurfaceColor)
    }

    /**
     * The string is parsed into a Uri and handed to whichever activity resolves ACTION_VIEW for
     * it, taking the user out of this screen.
     */
    private fun open(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
