/*
 * Renders a one-line search field with a search icon, a hint and a highlighted frame. The text is
 * not kept here: the caller owns `query` and must pass back what `onQueryChange` gives it. The
 * highlight depends only on whether `query` has text, not on keyboard focus. Two animated colours
 * drive an outer 4dp ring and an inner 1dp border, so typing the first character fades both in and
 * clearing the text fades them out.
 */
package app.ui.components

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.ui.theme.Accent
import app.ui.theme.AppTypography
import app.ui.theme.FocusRing
import app.ui.theme.Outline
import app.ui.theme.TextHint
import app.ui.theme.TextPrimary

@Composable
fun SearchBox(query: String, onQueryChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // True as soon as the query holds at least one character, e.g. "a" gives the highlighted look
    // and "" gives the plain look.
    val isFocused = query.isNotEmpty()
    // Animates toward the new target whenever `isFocused` flips, so the outer ring fades between
    // white and FocusRing instead of jumping.
    val backgroundColor by animateColorAsState(
        targetValue = if (isFocused) FocusRing else Color.White,
    )

    // Inner border colour, switched on the same condition as the ring so both change together.
    val borderColor by animateColorAsState(
        targetValue = if (isFocused) Accent else Outline,
    )

    // Outer ring, then the inner bordered field
    Row(modifier = modifier
        .border(4.dp, backgroundColor, RoundedCornerShape(11.dp))
        .padding(4.dp)
        .border(1.dp, borderColor, RoundedCornerShape(8.dp))
        .background(Color.White)
        .padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // With a null content description, accessibility services do not announce the icon.
        Image(painter = painterResource(id = R.drawable.ic_search), contentDescription = null, modifier = Modifier.size(16.dp))

        // Weight 1f gives the field all the width left after the 16dp icon and the 12dp gap, and
        // singleLine keeps Enter from adding new lines.
        BasicTextField(value = query, onValueChange = onQueryChange, modifier = Modifier
            .weight(1f)
            .padding(vertical = 14.dp), textStyle = AppTypography.body.copy(color = TextPrimary), singleLine = true, decorationBox = { innerTextField ->
            if (query.isEmpty()) {
                // Shown only while the query is empty, so the hint disappears with the first typed
                // character and returns when the text is cleared.
                Text(text = stringResource(id = R.string.search), color = TextHint, overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTypography.body)
            }
            innerTextField()
        })
    }
}
