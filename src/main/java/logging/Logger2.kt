package logging

import android.util.Log

/**
 * Named logger: log(cause, message) records a failure, g(message) a step, d(cause, message) an error.
 */
class Logger2(private val name: String) {
    fun log(throwable: Throwable?, message: String) {
        Log.w(name, message, throwable)
    }

    fun log(message: String) {
        Log.d(name, message)
    }

    fun g(message: String) {
        Log.i(name, message)
    }

    fun d(throwable: Throwable?, message: String) {
        Log.e(name, message, throwable)
    }
}
