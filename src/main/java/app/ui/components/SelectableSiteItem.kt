/*
 * Renders one site row with a name and a checkbox, where tapping anywhere on the row toggles the
 * selection. A local state copy flips at once on tap and is then reported to the caller with the
 * site id. An effect keyed on the incoming `checked` copies that value in whenever it changes, so
 * outside updates still reach the row.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.theme.Accent
import app.ui.theme.AppTypography
import app.ui.theme.Outline
import app.ui.theme.TextPrimary
import co.qualerex.compose.semantics.identifier

@Composable
fun SelectableSiteItem(id: String, name: String, checked: Boolean, onSelectionToggled: (id: String, checked: Boolean) -> Unit, modifier: Modifier = Modifier) {
    // To make sure it doesn't change from outer state before clicked item changed
    var checkedState by remember { mutableStateOf(checked) }

    // Runs again only when `checked` changes, for example when the parent sets `checked` to true
    // after a tap, and so overwrites the local value with the parent's.
    LaunchedEffect(checked) {
        // Skips the write when the tap already set the same value.
        if (checkedState != checked)
            checkedState = checked
    }

    // Merging descendants makes the name and the checkbox one accessibility node, and that node is
    // tagged with the site id.
    Row(modifier = modifier
        .semantics(mergeDescendants = true) { identifier = id }
        .fillMaxWidth()
        .background(Color.White)
        .toggleable(value = checkedState, role = Role.Checkbox, onValueChange = {
            checkedState = it

            onSelectionToggled(id, it)
        })
        .padding(16.dp)
        .testTag("checkBoxContainer"), verticalAlignment = Alignment.CenterVertically) {

        // Weight 1f lets the name take the leftover width and cut to one line with an ellipsis,
        // keeping the checkbox fixed at the end.
        Text(text = name, modifier = Modifier
            .padding(end = 14.dp)
            .weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTypography.title.copy(color = TextPrimary))

        // The whole row handles the toggle
        Checkbox(checkedState, onCheckedChange = null, Modifier.size(20.dp), colors = CheckboxDefaults.colors(checkedColor = Accent, uncheckedColor = Outline))
    }
}
