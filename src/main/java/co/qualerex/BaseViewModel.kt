package co.qualerex

import androidx.lifecycle.ViewModel
import coroutines.createScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import logging.Logger

/**
 * A screen model that takes its arguments from the screen after it is made. Coroutines launched
 * on it run on the main thread and are cancelled when it is cleared.
 */
abstract class BaseViewModel<A> : ViewModel(), CoroutineScope {

    protected val logger = Logger(javaClass.name)

    private val scope = createScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var argsValue: A? = null

    /** Throws until the screen has handed the arguments in. */
    val args: A
        get() = argsValue ?: throw UninitializedPropertyAccessException("args have not been set")

    fun args(): A = args

    /** Equal arguments are ignored, so the model reacts only to a new value. */
    fun init(args: A) {
        if (argsValue == args) return
        argsValue = args
        onArgsSet(args)
        onArgs(args)
    }

    fun initialize(args: A) = init(args)

    protected open fun onArgsSet(args: A) {}

    protected open fun onArgs(args: A) {}

    override fun onCleared() {
        cancel()
    }
}
