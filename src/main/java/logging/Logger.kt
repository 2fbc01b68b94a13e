package logging

import android.util.Log

/**
 * Named logger over android.util.Log. The one-letter members are the short forms some callers use:
 * g = info, d = error with a cause, i = warning with a cause.
 */
class Logger(private val name: String) {
    fun isDebugEnabled(): Boolean = true

    fun debug(message: String) {
        Log.d(name, message)
    }

    fun info(message: String) {
        Log.i(name, message)
    }

    fun warn(message: String) {
        Log.w(name, message)
    }

    fun error(throwable: Throwable?, message: String) {
        Log.e(name, message, throwable)
    }

    fun g(message: String) = info(message)

    fun i(throwable: Throwable?, message: String) {
        Log.w(name, message, throwable)
    }

    fun d(throwable: Throwable?, message: String) = error(throwable, message)
}

inline fun <reified T> Logger(): Logger = Logger(T::class.java.name)
