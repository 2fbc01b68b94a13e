/*
 * Turns a creator lambda into a ViewModelProvider.Factory that returns whatever the lambda builds.
 */
package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class LambdaViewModelFactory<VM>(
    private val creator: () -> VM,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the unchecked cast assumes the lambda builds the requested
        // class.
        return creator() as T
    }
}
