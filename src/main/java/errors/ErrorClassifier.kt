package errors

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException

/** Tells failures of the connection (worth retrying once the network is back) from all others. */
object ErrorClassifier {
    fun isNetworkError(error: Throwable): Boolean =
        ThrowableChain.causes(error).any { it is IOException }

    fun isTransient(error: Throwable): Boolean = isNetworkError(error)

    fun isRetryable(error: Throwable): Boolean = isNetworkError(error)

    /** The device could not reach the server at all: nothing a crash report could help with. */
    fun isIgnorable(error: Throwable): Boolean =
        error is UnknownHostException || error is ConnectException || error is NoRouteToHostException
}

fun isNetworkError(error: Throwable): Boolean = ErrorClassifier.isNetworkError(error)

fun isRetryable(error: Throwable): Boolean = ErrorClassifier.isRetryable(error)
