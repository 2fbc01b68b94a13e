package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import scheduleres.R

/** A past day with nothing scheduled. */
@Composable
fun PastEmptyDay(modifier: Modifier = Modifier) {
    Text(stringResource(R.string.schedule_day_empty_past), modifier.fillMaxWidth().padding(16.dp))
}

/** A coming day with nothing scheduled; tapping it plans the day. */
@Composable
fun FutureEmptyDay(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(stringResource(R.string.schedule_day_empty_future), modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
}
