/*
 * Draws one row for a document still to be uploaded; tapping anywhere on the row calls
 * onActionClick. The row shows the given icon, the document name and a fixed add label from the
 * string resources.
 */
package documents

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.R
import theme.AppShapes
import theme.AppTypography
import theme.CardBackground

/** A document the user has not uploaded yet: its icon, its name and an "add" action. */
@Composable
fun AddDocumentItem(text: String, icon: Int, onActionClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clip comes before background and clickable, so the colour and the touch ripple follow the
    // card shape. Padding comes last, so the padded area is tappable too.
    Row(
        modifier = modifier
            .clip(AppShapes.card)
            .background(CardBackground)
            .clickable(onClick = onActionClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(24.dp))
        // Weight 1 gives the name all the width left after the icon and the label, pushing the
        // label to the end.
        Text(text = text, modifier = Modifier.weight(1f), style = AppTypography.title)
        Text(text = stringResource(R.string.add_document), style = AppTypography.caption)
    }
}
