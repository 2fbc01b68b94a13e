/*
 * Chooses one of four states (empty, loading, error or data) from nullable data, an optional error
 * and flags, then cross-fades between the matching composables inside a pull-to-refresh container.
 * The placeholder overloads reuse the real content, fed placeholder data, as the loading view. The
 * list overloads work out emptiness from the list itself. Each state's layer stays composed while
 * its alpha animates down, so outgoing content fades out and ignores input before it is dropped.
 */
package placeholder

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import modifiers.disableInput
import refresh.PullRefreshContainer
import refresh.RefreshState

/**
 * One default tween is shared by every Fade.
 */
private val fadeSpec = tween<Float>()

// ------------------------------------------------------------------------------------------------

@Composable fun <D, E> AsyncContent(
    data: D?,
    modifier: Modifier = Modifier,
    isEmpty: Boolean = false,
    isLoading: Boolean = false,
    refreshEnabled: Boolean = true,
    error: E? = null,
    content: @Composable (data: D) -> Unit,
    loadingContent: @Composable () -> Unit = {},
    emptyContent: @Composable () -> Unit = {},
    errorContent: @Composable (error: E) -> Unit = {},
    onRetry: () -> Unit = {},
) {
    val refreshState = remember { RefreshState(false) }
    // This only ever clears the flag: it turns off once isLoading is false. Only onRefresh sets it
    // to true, so the indicator shows for pulls and not for other loads.
    LaunchedEffect(isLoading) { refreshState.refreshing = refreshState.refreshing && isLoading }
    PullRefreshContainer(
        state = refreshState,
        modifier = modifier,
        onRefresh = { refreshState.refreshing = true; onRetry() },
        enabled = refreshEnabled,
    ) {
        // An error wins only when there is no data. Data wins unless isEmpty is set, and loading
        // beats empty. For example, non-null data with isEmpty and isLoading both true gives
        // Loading. Null data with no error and no loading gives null, so every layer fades out.
        val state: AsyncState<D, E>? = when {
            error != null && data == null -> AsyncState.Error(error)
            data != null && !isEmpty -> AsyncState.Data(data)
            isLoading -> AsyncState.Loading
            data != null -> AsyncState.Empty
            else -> null
        }

        // The last error and data content are kept so that they can still fade out
        var errorState by remember { mutableStateOf<@Composable () -> Unit>({}) }
        // The lambda is replaced only while in Error, so during the fade-out it still draws the
        // last error rather than nothing.
        if (state is AsyncState.Error) errorState = { errorContent(state.error) }
        var dataState by remember { mutableStateOf<@Composable () -> Unit>({}) }
        if (state is AsyncState.Data) dataState = { content(state.data) }

        // All four Fades are called on every recomposition, so each keeps its own animation state.
        // Later calls are drawn on top, which puts Data above the others.
        Fade(state is AsyncState.Empty, emptyContent)
        Fade(state is AsyncState.Loading, loadingContent)
        Fade(state is AsyncState.Error, errorState)
        Fade(state is AsyncState.Data, dataState)
    }
}

@Composable fun <D, E> AsyncContent(
    data: D?,
    placeholderData: D,
    modifier: Modifier = Modifier,
    isEmpty: Boolean = false,
    isLoading: Boolean = false,
    refreshEnabled: Boolean = true,
    error: E? = null,
    content: @Composable (data: D) -> Unit,
    emptyContent: @Composable () -> Unit = {},
    errorContent: @Composable (error: E) -> Unit = {},
    onRetry: () -> Unit = {},
) {
    // While loading, the real content is drawn with placeholderData inside EnablePlaceholders.
    AsyncContent(
        data = data,
        modifier = modifier,
        isEmpty = isEmpty,
        isLoading = isLoading,
        refreshEnabled = refreshEnabled,
        error = error,
        content = content,
        loadingContent = { EnablePlaceholders { content(placeholderData) } },
        emptyContent = emptyContent,
        errorContent = errorContent,
        onRetry = onRetry,
    )
}

@Composable fun <I, E> AsyncList(
    items: kotlinx.collections.immutable.ImmutableList<I>?,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    error: E? = null,
    list: @Composable (items: kotlinx.collections.immutable.ImmutableList<I>) -> Unit,
    loadingContent: @Composable () -> Unit = {},
    emptyContent: @Composable () -> Unit = {},
    errorContent: @Composable (error: E) -> Unit = {},
    onRetry: () -> Unit = {},
) {
    // A null list is not counted as empty, so null items with no loading and no error select no
    // state at all.
    val isEmpty = items != null && items.isEmpty()
    AsyncContent(
        data = items,
        modifier = modifier,
        isEmpty = isEmpty,
        isLoading = isLoading,
        error = error,
        content = list,
        loadingContent = loadingContent,
        emptyContent = emptyContent,
        errorContent = errorContent,
        onRetry = onRetry,
    )
}

@Composable fun <I, E> AsyncList(
    items: kotlinx.collections.immutable.ImmutableList<I>?,
    placeholderItems: kotlinx.collections.immutable.ImmutableList<I>,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    error: E? = null,
    list: @Composable (items: kotlinx.collections.immutable.ImmutableList<I>) -> Unit,
    emptyContent: @Composable () -> Unit = {},
    errorContent: @Composable (error: E) -> Unit = {},
    onRetry: () -> Unit = {},
) {
    AsyncList(
        items = items,
        modifier = modifier,
        isLoading = isLoading,
        error = error,
        list = list,
        loadingContent = { EnablePlaceholders { list(placeholderItems) } },
        emptyContent = emptyContent,
        errorContent = errorContent,
        onRetry = onRetry,
    )
}

// ------------------------------------------------------------------------------------------------

@Composable private fun Fade(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    val alpha = animateFloatAsState(
        targetValue = if (visible) 1.0f else 0.0f,
        animationSpec = fadeSpec,
    )
    // Content is composed only while alpha is above 0.01. A fading layer is removed shortly before
    // it reaches zero, and a newly visible one appears once the animation passes that mark.
    if (alpha.value > 0.01f) {
        // Reading alpha inside the graphicsLayer block makes each frame redraw the layer instead
        // of recomposing it.
        val layerModifier = Modifier.graphicsLayer { this.alpha = alpha.value }
        // A layer that is fading out has its input disabled, so it cannot take touches meant for
        // the layer fading in.
        Box(
            modifier = if (!visible) layerModifier.disableInput() else layerModifier,
            contentAlignment = Alignment.TopStart,
            content = { content() },
        )
    }
}
