/*
 * Three adapters that rename parameters and forward them unchanged to AsyncContent or AsyncList,
 * adding no logic of their own. Loading, error, retry and empty behaviour are therefore whatever
 * those two functions do with the values they receive.
 */
package placeholder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList

// AsyncContent and AsyncList under the names and parameter names some screens call them by.

@Composable
fun <D, E> D?.asyncContent(
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    error: E? = null,
    content: @Composable (data: D) -> Unit,
    showLoading: @Composable () -> Unit = {},
    onShowException: @Composable (error: E) -> Unit = {},
    onRetry: () -> Unit = {},
) {
    // The receiver becomes data. showLoading is passed as loadingContent, and onShowException as
    // errorContent.
    AsyncContent(
        data = this,
        modifier = modifier,
        isLoading = isLoading,
        error = error,
        content = content,
        loadingContent = showLoading,
        errorContent = onShowException,
        onRetry = onRetry,
    )
}

/**
 * content becomes list and onRefresh becomes onRetry. No emptyContent is passed, so AsyncList's
 * own default applies to an empty result.
 */
@Composable
fun <I, E> asyncListWithPlaceholder(
    loadedData: ImmutableList<I>?,
    placeholder: ImmutableList<I>,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    error: E? = null,
    content: @Composable (items: ImmutableList<I>) -> Unit,
    errorContent: @Composable (error: E) -> Unit = {},
    onRefresh: () -> Unit = {},
) {
    AsyncList(
        items = loadedData,
        placeholderItems = placeholder,
        modifier = modifier,
        isLoading = isLoading,
        error = error,
        list = content,
        errorContent = errorContent,
        onRetry = onRefresh,
    )
}

/**
 * In this form, the composable parameter named placeholder becomes emptyContent. The items passed
 * to placeholderItems are a separate parameter.
 */
@Composable
fun <I, E> ImmutableList<I>?.asyncListWithPlaceholder(
    placeholderItems: ImmutableList<I>,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    error: E? = null,
    content: @Composable (items: ImmutableList<I>) -> Unit,
    placeholder: @Composable () -> Unit = {},
    onError: @Composable (error: E) -> Unit = {},
    onRefresh: () -> Unit = {},
) {
    AsyncList(
        items = this,
        placeholderItems = placeholderItems,
        modifier = modifier,
        isLoading = isLoading,
        error = error,
        list = content,
        emptyContent = placeholder,
        errorContent = onError,
        onRetry = onRefresh,
    )
}
