/*
 * Base view model that holds navigation arguments and is its own coroutine scope, whose jobs are
 * cancelled when the model is cleared. Subclasses react to new arguments by overriding
 * onArgsChanged, which setArgs calls only when the value differs from the one held.
 */
package co.qualerex

import androidx.lifecycle.ViewModel
import coroutines.createScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import logging.Logger
import androidx.navigation.NavArgs

abstract class ArgsViewModel<T : NavArgs> : ViewModel(), CoroutineScope {

    private val logger = Logger(javaClass.name)

    private var args: T? = null

    override fun onCleared() {
        cancel()
    }

    private val scope = createScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Throws until setArgs has been called at least once.
     */
    fun getArgs(): T {
        return args ?: throw UninitializedPropertyAccessException("Property 'args' has not been initialized")
    }

    fun setArgs(value: T) {
        if (this.args == value) {
            return
        }
        this.args = value
        onArgsChanged(value)
    }

    protected open fun onArgsChanged(value: T) {
    }

    protected fun getLogger(): Logger = logger
}
