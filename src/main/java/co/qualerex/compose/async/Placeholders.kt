package co.qualerex.compose.async

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import placeholder.AsyncContent
import placeholder.autoPlaceholder
import placeholder.hideIfPlaceholder as hideUnderPlaceholders
import placeholder.isPlaceholder as underPlaceholders

// The placeholder kit (package placeholder) under the names the co.qualerex screens use.

object PlaceholderStyle {
    val text: Shape = placeholder.PlaceholderType.Text
    val circle: Shape = CircleShape
    val card: Shape = RoundedCornerShape(12.dp)
}

object PlaceholderStyles {
    val text: Shape = PlaceholderStyle.text
    val circle: Shape = PlaceholderStyle.circle
}

object PlaceholderDefaults {
    val style: Shape = placeholder.PlaceholderDefaults.style
}

object PlaceholderType {
    val Text: Shape = PlaceholderStyle.text
    val Button: Shape = RoundedCornerShape(24.dp)
}

fun Modifier.placeholder(shape: Shape): Modifier = autoPlaceholder(shape)

fun Modifier.hideIfPlaceholder(): Modifier = hideUnderPlaceholders()

/** Applies [block] only outside placeholders, e.g. a background a placeholder must not show. */
fun Modifier.ifNotPlaceholder(block: Modifier.() -> Modifier): Modifier =
    composed { if (underPlaceholders()) this else block() }

@Composable
fun isPlaceholder(): Boolean = underPlaceholders()

/**
 * Shows [dataOrPreview] once loaded; while loading, [preview] drawn as placeholders; without data,
 * [placeholder] for the load error.
 */
@Composable
fun <D, E> AlwaysAnimatedSiteSelection(
    dataOrPreview: D?,
    preview: D,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    loadError: E? = null,
    dataToItemList: @Composable (data: D) -> Unit,
    placeholder: @Composable (error: E) -> Unit = {},
    onRefresh: () -> Unit = {},
) {
    AsyncContent(
        data = dataOrPreview,
        placeholderData = preview,
        modifier = modifier,
        isLoading = isLoading,
        error = loadError,
        content = dataToItemList,
        errorContent = placeholder,
        onRetry = onRefresh,
    )
}
