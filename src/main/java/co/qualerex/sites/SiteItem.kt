/*
 * Draws one tappable row for a site, with the logo on the left and the name above the address,
 * each text cut to a single line. The whole row becomes one accessibility node tagged with the
 * site id, and a tap anywhere on it calls onClick.
 */
package co.qualerex.sites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.compose.semantics.identifier
import okhttp3.HttpUrl
import placeholder.PlaceholderDefaults
import placeholder.autoPlaceholder
import theme.AppTypography
import theme.SecondaryText

/**
 * Holds no state, so everything shown comes from the parameters. The caller's modifier is applied
 * first, so its settings wrap the row's own semantics, fill and padding.
 */
@Composable
fun SiteItem(
    id: String,
    name: String,
    logo: HttpUrl?,
    address: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The order of modifiers matters. Background and clickable come before padding, so the white
    // fill and the tap area also cover the padded edge.
    Row(
        modifier =
            modifier
                .semantics(mergeDescendants = true) {
                    // Because mergeDescendants is true, the icon and both texts fold into this one
                    // node, which carries the id.
                    identifier = id
                }
                .fillMaxWidth()
                .background(Color.White)
                .clickable(onClick = onClick)
                .padding(vertical = 8.dp, horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The logo may be null and is passed on unchanged. The fixed 52 dp width keeps the text
        // column lined up from row to row.
        siteIcon(
            siteLogoUrl = logo,
            modifier = Modifier.width(52.dp),
        )
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // With maxLines 1 and an ellipsis, a long name ends in "…" instead of wrapping.
            Text(
                text = name,
                modifier = Modifier.autoPlaceholder(PlaceholderDefaults.style),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.title,
            )
            // The address uses the SecondaryText colour and the smaller subtitle style, and it is
            // cut to one line like the name.
            Text(
                text = address,
                modifier = Modifier.autoPlaceholder(PlaceholderDefaults.style),
                color = SecondaryText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.subtitle,
            )
        }
    }
}
