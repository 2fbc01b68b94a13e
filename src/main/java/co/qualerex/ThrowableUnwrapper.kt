/*
 * Peels off exceptions that only wrap another, so callers handle the underlying error.
 */
package co.qualerex

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.UndeclaredThrowableException
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

object ThrowableUnwrapper {
    /**
     * The error inside the wrappers that only carry another one across threads or reflection.
     */
    fun unwrap(throwable: Throwable): Throwable {
        var current = throwable
        // Stops at a non-wrapper, a wrapper with no cause, or one that is its own cause. For
        // example, ExecutionException(CompletionException(IOException)) gives the IOException,
        // while a lone CompletionException gives itself.
        while (current.isWrapper() && current.cause != null && current.cause !== current) {
            current = current.cause!!
        }
        return current
    }

    /**
     * RxJava's undeliverable and error-not-implemented exceptions count as wrappers too.
     */
    private fun Throwable.isWrapper(): Boolean =
        this is ExecutionException || this is CompletionException ||
            this is InvocationTargetException || this is UndeclaredThrowableException ||
            this is io.reactivex.exceptions.UndeliverableException ||
            this is io.reactivex.exceptions.OnErrorNotImplementedException
}
