/*
 * Renders a form field as a white rounded card holding a title, the caller's content column and an
 * optional error row beneath. The card's border and background animate to error colors only when
 * errorText is non-null. Setting isError alone shows a default message from resources in the hint
 * color but leaves the card uncolored. FieldTitle draws the title with an automatic text
 * placeholder, and the card background is skipped while the placeholder state is active.
 */
package co.qualerex.forms

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.compose.async.ifNotPlaceholder
import icons.Drawables
import placeholder.PlaceholderType
import placeholder.autoPlaceholder
import app.res.ResourceIds
import theme.ColorValue
import typography.TextStyles

@Composable
internal fun FieldContainer(
    title: String,
    isError: Boolean,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
    errorText: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // When there is no error the border fades to transparent instead of being removed, so its 2dp
    // width stays in the layout and nothing shifts when an error appears.
    val borderColor by animateColorAsState(
        if (errorText != null) ColorValue.errorColor() else Color.Transparent,
        label = "borderColor",
    )

    val backgroundColor by animateColorAsState(
        if (errorText != null) ColorValue.errorBackground() else Color.White,
        label = "backgroundColor",
    )

    // Order matters here: the background (12dp corners) is drawn before the border (10dp corners),
    // and the 16dp vertical padding sits inside both. Placing animateContentSize last smooths the
    // height change when the error row appears or disappears.
    val finalModifier = modifier
        .fillMaxWidth()
        // The background is only drawn once the placeholder state is gone
        .ifNotPlaceholder { background(backgroundColor, RoundedCornerShape(12.dp)) }
        .border(2.dp, borderColor, RoundedCornerShape(10.dp))
        .padding(top = 16.dp, bottom = 16.dp)
        .animateContentSize()

    Column(modifier = finalModifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Title, content and error each get their own test tag and merge their descendants, so a
        // test can find each one as a single node.
        FieldTitle(
            title,
            Modifier
                .padding(start = 16.dp, end = 16.dp)
                .semantics(mergeDescendants = true) { testTag = "fieldTitle" }
        )

        // A contentModifier passed by the caller replaces the default padding completely, so it
        // must supply its own horizontal inset.
        Column(
            modifier = contentModifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { testTag = "fieldContent" },
            content = content
        )

        // For example, errorText "Required" shows that text. errorText null with isError true
        // shows the default resource string. errorText null with isError false shows no row.
        val resolvedErrorText = errorText
            ?: if (isError) stringResource(ResourceIds.defaultFieldError) else null

        if (resolvedErrorText != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .semantics(mergeDescendants = true) { testTag = "fieldError" },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The tint separates a caller-supplied message, shown in the error color, from the
                // default message that isError alone triggers, shown in the hint color.
                val tint = if (errorText != null) ColorValue.errorColor() else ColorValue.hintColor()

                // The null content description leaves the icon out of accessibility, because the
                // text next to it carries the meaning.
                Icon(
                    painterResource(Drawables.errorIcon),
                    null,
                    Modifier.size(12.dp),
                    tint = tint,
                )

                Text(
                    resolvedErrorText,
                    style = TextStyle(
                        color = tint,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        platformStyle = TextStyles.platformStyle()
                    )
                )
            }
        }
    }
}

@Composable
private fun FieldTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        title,
        modifier = modifier.autoPlaceholder(PlaceholderType.Text),
        lineHeight = 20.sp,
        style = TextStyle(
            color = ColorValue.titleColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            platformStyle = TextStyles.platformStyle()
        )
    )
}
