/*
 * Draws an error card: a Surface in the theme's large shape and surface colour, holding a centred
 * column of image, title, message and the caller's buttons. It opens no dialog window itself, so
 * the caller decides where the card appears.
 */
package dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** A card with an icon, a title and a message, then the buttons stacked below. */
@Composable
fun ErrorDialog(
    title: String,
    message: String,
    image: Int,
    buttons: @Composable ColumnScope.() -> Unit,
) {
    Surface(shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surface) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The image is decorative, so screen readers skip it; the title and message carry the
            // meaning.
            Image(painter = painterResource(image), contentDescription = null, modifier = Modifier.size(56.dp))
            Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
            Text(message, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            // The buttons lambda runs inside this full-width inner column, so the buttons stack
            // and centre. They have no space between them unless they add their own.
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, content = buttons)
        }
    }
}
