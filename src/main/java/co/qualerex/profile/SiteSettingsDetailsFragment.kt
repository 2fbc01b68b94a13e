package co.qualerex.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
import co.qualerex.site.SiteSettings
import dagger.hilt.EntryPoints

/**
 * One site's settings: its nearby notifications, automatic check-in and check-out and check-out reminder,
 * stored on the device for that site (site.SiteSettings).
 */
class SiteSettingsDetailsFragment : Fragment() {

    private val viewModel: SiteProfileViewModel by viewModels {
        viewModelFactory {
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java).siteProfileViewModel()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.setArgs(SiteSettingsDetailsFragmentArgs.fromBundle(requireArguments()))
        val siteName = mutableStateOf<String?>(null)
        viewModel.siteLiveData.observe(viewLifecycleOwner) { siteName.value = it.name }
        val autoCheckInVisitorTypeId = mutableStateOf<String?>(null)
        viewModel.autoCheckInVisitorTypeId.observe(viewLifecycleOwner) { autoCheckInVisitorTypeId.value = it }
        viewModel.errorEvents.observe(viewLifecycleOwner) { event ->
            val error = event.getContentIfNotHandled() ?: return@observe
            AlertDialog.Builder(requireContext()).setTitle(error.getTitle()).setMessage(error.getMessage())
                .setPositiveButton(android.R.string.ok, null).show()
        }
        return ComposeView(requireContext()).apply {
            setContent {
                SiteSettingsDetails(siteName.value, autoCheckInVisitorTypeId.value, viewModel.siteApi) {
                    findNavController().navigate(GeofenceTroubleshootingDirections.actionGeofenceTroubleshooting(viewModel.siteId))
                }
            }
        }
    }
}

@Composable
private fun SiteSettingsDetails(
    siteName: String?,
    autoCheckInVisitorTypeId: String?,
    settings: SiteSettings,
    onTroubleshootClick: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text(siteName ?: "", Modifier.padding(bottom = 16.dp))
        SettingSwitch(R.string.site_settings_nearby_notifications, settings.nearbyNotificationsEnabled) {
            settings.nearbyNotificationsEnabled = it
        }
        // Offered where the site lets one of the user's visitor types check in automatically; that
        // type is stored with the choice, as the geofence check-in checks in as it.
        if (autoCheckInVisitorTypeId != null) {
            SettingSwitch(R.string.site_settings_auto_check_in, settings.autoCheckInEnabled == true) {
                settings.autoCheckInVisitorId = autoCheckInVisitorTypeId
                settings.autoCheckInEnabled = it
            }
        }
        SettingSwitch(R.string.site_settings_auto_check_out, settings.autoCheckOutEnabled) {
            settings.autoCheckOutEnabled = it
        }
        SettingSwitch(R.string.site_settings_check_out_reminder, settings.checkOutReminderEnabled) {
            settings.checkOutReminderEnabled = it
        }
        Text(
            stringResource(R.string.geofence_troubleshooting),
            Modifier.fillMaxWidth().clickable(onClick = onTroubleshootClick).padding(vertical = 16.dp),
        )
    }
}

@Composable
private fun SettingSwitch(label: Int, stored: Boolean, onChange: (Boolean) -> Unit) {
    var checked by remember { mutableStateOf(stored) }
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = { checked = it; onChange(it) })
    }
}
