package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException

/** Makes the scopes long-lived objects run their work in. */
class CoroutineRunner {
    fun createScope(): CoroutineScope = coroutines.createScope()
}

/** Lets a cancellation pass through a catch-all handler. */
fun rethrowIfCancellation(e: Throwable) {
    if (e is CancellationException) throw e
}
