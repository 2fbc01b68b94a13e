package co.qualerex.rollcall

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.ComposableTexts

/** Top app bar menu content: a single item that closes the menu, then runs [onDismiss]. */
@Composable
internal fun ColumnScope.DropdownMenuContent(
    menuExpanded: MutableState<Boolean>,
    onDismiss: () -> Unit
) {
    // The shared expanded flag is cleared before onDismiss runs, so the menu is already closed
    // whatever the callback does next.
    DropdownMenuItem(
        text = ComposableTexts.menuItemText,
        onClick = {
            menuExpanded.value = false
            onDismiss()
        }
    )
}
