package errors

import java.io.IOException

/** Tells failures of the connection (worth retrying once the network is back) from all others. */
object ErrorClassifier {
    fun isNetworkError(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.any { it is IOException }

    fun isTransient(error: Throwable): Boolean = isNetworkError(error)
}
