/*
 * Two composables that together make the app's message dialogs. AppDialog opens a platform dialog
 * window and draws its content on a rounded surface card. DialogContent lays out an icon, title,
 * message and buttons to be passed in as that content. Dismissal is left to the caller through
 * onDismissRequest.
 */
package dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import theme.AppShapes
import theme.AppTypography
import theme.SurfaceColor

/** A dialog window holding [content] on the app's rounded surface. */
@Composable
fun AppDialog(onDismissRequest: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismissRequest) {
        // The caller's modifier comes first, then the shaped background, then the padding, so the
        // 24dp sits inside the card colour.
        Box(modifier = modifier.background(SurfaceColor, AppShapes.card).padding(24.dp)) {
            content()
        }
    }
}

/** A dialog body: an optional icon, the title, the message, then [buttons] in a row at the end. */
@Composable
fun DialogContent(title: String, message: String, icon: Int? = null, buttons: @Composable () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // With no icon, the Image is left out and spacedBy adds no gap for it.
        if (icon != null) {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(48.dp))
        }
        Text(title, style = AppTypography.heading, textAlign = TextAlign.Center)
        Text(message, style = AppTypography.body, textAlign = TextAlign.Center)
        // The full-width row with Arrangement.End pushes the buttons to the right edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { buttons() }
    }
}
