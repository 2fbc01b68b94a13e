/*
 * Draws a single-line search field whose text belongs to the caller. The text arrives as query,
 * and each edit goes out through onQueryChange, so the field shows only what the caller passes
 * back. Two stacked borders animate their colors when the query becomes non-empty. A placeholder
 * string shows while the query is empty.
 */
package co.qualerex.hostselection

import co.qualerex.R

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AppTypography
import theme.InputText
import theme.PlaceholderText
import theme.SearchBorderActive
import theme.SearchBorderIdle
import theme.SearchOutlineActive

@Composable
fun SearchBox(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // hasQuery drives both border colors, so clearing the text animates back to the idle look.
    val hasQuery = query.isNotEmpty()
    // Border colors animate between the idle and the active look once text is entered
    val outerBorderColor by animateColorAsState(if (hasQuery) SearchOutlineActive else Color.Transparent)
    // Unlike the outer ring, the inner border is always visible and only swaps between the idle
    // and active colors.
    val innerBorderColor by animateColorAsState(if (hasQuery) SearchBorderActive else SearchBorderIdle)
    // Modifier order sets the layout. The 4dp outer ring is drawn first, the 4dp padding insets
    // the 1dp inner border inside it with a smaller corner radius, and the last 12dp horizontal
    // padding spaces the content from that inner border.
    Row (
        modifier = modifier
            .border(4.dp, outerBorderColor, RoundedCornerShape(11.dp))
            .padding(4.dp)
            .border(1.dp, innerBorderColor, RoundedCornerShape(8.dp))
            .background(Color.Transparent)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        // The icon is decorative, and its null contentDescription keeps accessibility services
        // from announcing it.
        Image(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // weight(1f) gives the text field all the row width left after the 16dp icon and the 12dp
        // gap.
        BasicTextField(
            value = query, onValueChange = onQueryChange,
            modifier = Modifier.weight(1f).padding(vertical = 14.dp),
            textStyle = AppTypography.body.copy(color = InputText),
            singleLine = true,
            decorationBox = { innerTextField ->
                if (query.isEmpty()) {
                    // Ellipsis, no soft wrap and one line keep a long placeholder from making the
                    // field taller.
                    Text(
                        text = stringResource(R.string.find_partner),
                        color = PlaceholderText,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = AppTypography.body
                    )
                }
                innerTextField()
            }
        )
    }
}
