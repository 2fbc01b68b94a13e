/*
 * Decides whether a throwable is reported as a non-fatal error. It checks every throwable that
 * ThrowableChain.causes returns for it. If any of them is ignorable per ErrorClassifier, is an
 * instance of a listed exception class, or is an HttpException with a listed status code, the
 * report is dropped.
 */
package app.analytics

import com.google.android.gms.common.api.ApiException
import errors.ErrorClassifier
import errors.ThrowableChain
import retrofit2.HttpException
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import kotlin.reflect.KClass

/**
 * Exceptions which are ignored.
 */
private val IGNORED_EXCEPTIONS: Set<KClass<out Exception>> = setOf(
    InterruptedIOException::class,
    EOFException::class,
    InterruptedException::class,
    ProtocolException::class,
    SSLException::class,
    CancellationException::class,
    ApiException::class,
    SSLHandshakeException::class,
)

/**
 * HTTP status codes which are ignored.
 */
private val IGNORED_HTTP_CODES: Set<Int> = setOf(
    401, // Unauthorized
    404, // Not Found
    498,
)

private fun Throwable.isIgnoredHttpError() = this is HttpException && IGNORED_HTTP_CODES.contains(code())

/**
 * Uses isAssignableFrom, so subclasses of a listed class also match; for example, any SSLException
 * subclass is ignored.
 */
private fun Throwable.isIgnoredException() = IGNORED_EXCEPTIONS.any { it.java.isAssignableFrom(this::class.java) }

/**
 * Whether to report a throwable as a non-fatal error.
 */
fun Throwable.shouldReport(): Boolean {
    val exceptionChain = ThrowableChain.causes(this) // Causes of the exception
    // A single ignored entry anywhere in the chain suppresses the whole report.
    return exceptionChain.none { cause ->
        ErrorClassifier.isIgnorable(cause)
            || cause.isIgnoredException()
            || cause.isIgnoredHttpError()
    }
}
