package app.loading

/**
 * What the toolbar-screen scrim shows: whether its toolbar is ready, whether the scrim is shown,
 * and the texts over it.
 */
data class LoadingState(
    val isReady: Boolean,
    val isVisible: Boolean,
    val content: LoadingContent,
) {
    sealed class LoadingContent {
        object EmptyContent : LoadingContent()

        data class LoadedContent(val title: String?, val subtitle: String?) : LoadingContent()
    }
}
