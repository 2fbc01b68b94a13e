/*
 * Builds one row of a Material 3 drop-down menu from a drawable resource id, a title and a click
 * handler. The icon goes in the item's leading slot as an Image sized 24dp and recolored by a tint
 * filter, and the title sits in the text slot with its own fixed style.
 */
package compose.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.TextPrimary
import theme.defaultPlatformTextStyle

/** A drop-down menu row: a tinted 24dp icon, then the one-line title 20dp after it. */
@Composable
fun MenuItem(
    icon: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.White,
    title: String,
    onClick: () -> Unit,
) {
    // The 20dp start padding adds to the gap Material already leaves after the leading icon. A
    // long title is cut to one line ending in an ellipsis, and the icon's tint defaults to white
    // whatever the theme.
    DropdownMenuItem(
        text = {
            Text(
                text = title,
                modifier = Modifier.padding(start = 20.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    platformStyle = defaultPlatformTextStyle(),
                ),
            )
        },
        onClick = onClick,
        modifier = modifier,
        leadingIcon = {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(tint),
            )
        },
    )
}
