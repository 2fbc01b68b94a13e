package logging

import timber.log.Timber

/** A tagged logger; every message goes to Timber under [tag]. */
open class Logger(val tag: String) {
    fun isDebugEnabled(): Boolean = true

    fun debug(message: () -> String) = debug(message())
    fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
    fun debug(t: Throwable?, message: String) = Timber.tag(tag).d(t, message)
    fun info(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)
    fun info(t: Throwable?, message: String) = Timber.tag(tag).i(t, message)
    fun warn(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)
    fun warn(t: Throwable?, message: String) = Timber.tag(tag).w(t, message)
    fun error(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
    fun error(t: Throwable?, message: String) = Timber.tag(tag).e(t, message)
    fun error(message: String, t: Throwable?) = Timber.tag(tag).e(t, message)

    // shorter forms the callers use
    fun log(message: String) = debug(message)
    fun log(t: Throwable?, message: String) = debug(t, message)
    fun g(message: String) = debug(message)
    fun d(message: String) = debug(message)
    fun d(t: Throwable?, message: String) = error(t, message)
    fun i(t: Throwable?, message: String) = info(t, message)
}

inline fun <reified T> Logger(): Logger = Logger(T::class.java.name)
