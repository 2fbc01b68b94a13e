/*
 * Lets a creator lambda stand wherever a ViewModelProvider.Factory is needed.
 */
package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <V : ViewModel> (() -> V).viewModelFactory(): ViewModelProvider.Factory {
    return LambdaViewModelFactory<V>(creator = this)
}
