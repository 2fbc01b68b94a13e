package co.qualerex.sitesettings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R
import ui.empty.EmptyNotice

/**
 * The site-settings screen's fixed content, held once so every recomposition passes the same
 * lambda (the Kotlin form of sitesettings/SiteSettingsScreenSingletons.java).
 */
object SiteSettingsComposables {
    /** The top bar title. */
    val appBar: @Composable () -> Unit = {
        Text(stringResource(R.string.site_settings_title))
    }

    /** Shown when there are no sites: a scrollable notice. */
    val placeholderItem: @Composable () -> Unit = {
        Box(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            EmptyNotice(
                iconRes = R.drawable.ic_site_settings_empty,
                title = stringResource(R.string.site_settings_empty_title),
                message = stringResource(R.string.site_settings_empty_message),
            )
        }
    }
}
