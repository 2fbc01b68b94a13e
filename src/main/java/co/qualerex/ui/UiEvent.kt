package co.qualerex.ui

/** A value for the screen to act on once (an error to show), even when observed again. */
class UiEvent<out T>(private val content: T) {
    private var handled = false

    /** The content the first time, then null. */
    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
