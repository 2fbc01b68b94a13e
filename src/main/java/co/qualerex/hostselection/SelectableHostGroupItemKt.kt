/*
 * Draws a full-width, tappable row with a one-line label and a 20dp marker image that appears only
 * when selected. The row keeps its own saveable selection flag, seeded from getSelected and
 * resynced when that value changes. Row taps flip the flag and report the id with the new value
 * through onSelectionToggled.
 */
package co.qualerex.hostselection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.compose.semantics.identifier
import theme.AppTypography
import theme.itemTextColor

@Composable
fun SelectableHostGroupItem(
	id: String,
	name: String,
	getSelected: Boolean,
	onSelectionToggled: (String, Boolean) -> Unit,
	selectedImage: Painter,
	modifier: Modifier = Modifier,
) {
	// The initial value is read only on first composition; later caller changes arrive through the
	// effect below.
	var selected by rememberSaveable { mutableStateOf(getSelected) }
	// Keep the local state in sync with the value passed in by the caller
	LaunchedEffect(getSelected) {
		// The effect reruns only when getSelected changes. If the caller passes true, a tap sets
		// the local flag to false, and the caller keeps passing true, then no resync happens.
		if (selected != getSelected) {
			selected = getSelected
		}
	}
	Row(
		modifier = modifier
			.semantics(mergeDescendants = true) {
				identifier = id
				// For id "a1", the merged node is described as "radioButtonContainer-a1".
				contentDescription = "radioButtonContainer-$id"
			}
			.fillMaxWidth()
			.background(Color.Green)
			.clickable(role = Role.Checkbox) {
				// The flag flips before the callback runs, so a flag of false reports true.
				selected = !selected
				onSelectionToggled(id, selected)
			}
			.padding(horizontal = 24.dp, vertical = 16.dp),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically,
	) {
		Text(
			text = name,
			modifier = Modifier.padding(end = 14.dp).weight(1f),
			overflow = TextOverflow.Ellipsis,
			maxLines = 1,
			style = AppTypography.label.copy(color = itemTextColor),
		)
		// Marker clicks report the opposite value but do not change the local flag. The marker
		// changes only when the caller passes a new getSelected.
		ImageRadioButton(
			selected = selected,
			onSelected = {
				onSelectionToggled(id, !selected)
			},
			selectedImage = selectedImage,
			modifier = Modifier.size(20.dp),
		)
	}
}

@Composable
fun ImageRadioButton(
	selected: Boolean,
	onSelected: () -> Unit,
	selectedImage: Painter,
	modifier: Modifier = Modifier,
	contentDescription: String? = null,
) {
	Box(
		modifier = modifier.clickable(onClick = onSelected),
	) {
		// When unselected, the Box stays empty but keeps its size and stays clickable.
		if (selected) {
			Image(
				painter = selectedImage,
				contentDescription = contentDescription,
			)
		}
	}
}
