package co.qualerex.rollcall

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import co.qualerex.R
import ui.empty.EmptyNotice
import ui.empty.showException

/**
 * No passes: with a site filter on ([activeSiteCount] > 0), a notice that offers to clear it;
 * else the plain no-passes notice.
 */
@Composable
internal fun EmptyRollCall(activeSiteCount: Int, onClearFilterClick: () -> Unit, modifier: Modifier = Modifier) {
    if (activeSiteCount != 0) {
        EmptyNotice(
            icon = { Image(painterResource(R.drawable.ic_empty_passes), contentDescription = null) },
            modifier = modifier.fillMaxSize().testTag("emptyFilteredPassNotice"),
            title = stringResource(R.string.no_filtered_passes_title),
            description = stringResource(R.string.no_filtered_passes_notice),
            button_text = stringResource(R.string.clear_filter),
            onButtonClick = onClearFilterClick,
        )
    } else {
        EmptyNotice(
            icon = { Image(painterResource(R.drawable.ic_empty_passes), contentDescription = null) },
            modifier = modifier.fillMaxSize().testTag("emptyPassNotice"),
            description = stringResource(R.string.no_passes_notice),
        )
    }
}

/** The load error as a full notice whose button calls [onRetry]. */
@Composable
internal fun RollCallState.ErrorState.RollCallError(onRetry: () -> Unit) {
    exception.showException(onRetry, Modifier.fillMaxSize())
}
