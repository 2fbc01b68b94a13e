/*
 * Draws one full-width, tappable row of the default schedule: first the weekday name, then the
 * chosen site name or a fallback text.
 */
package scheduleday

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import scheduleres.R
import theme.AppTypography

/** A day of the default schedule and the site set for it; tapping it picks another site. */
@Composable
fun DefaultScheduleDayRow(dayOfWeek: DayOfWeek, siteName: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The test tag uses the enum name, for example day/MONDAY. Padding comes after clickable, so
    // the padded area can be tapped too.
    Row(modifier.fillMaxWidth().clickable(onClick = onClick).testTag("day/$dayOfWeek").padding(16.dp)) {
        Text(dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()), Modifier.weight(1f), style = AppTypography.subtitle)
        // A null siteName shows the default_schedule_day_none string instead.
        Text(siteName ?: stringResource(R.string.default_schedule_day_none))
    }
}
