package co.qualerex.myschedule.week

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The broken-rules banner over the week; subtitle is the team whose schedule breaks them, if one. */
data class RuleHeader(val title: String, val subtitle: String?)

@Composable
fun RuleHeaderItem(title: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(title, modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
}
