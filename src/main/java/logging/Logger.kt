package logging

/** A tagged logger; every message goes to the log4j logger named [tag] (the app's appenders, set at its start). */
open class Logger(val tag: String) {
    private val log = org.apache.log4j.Logger.getLogger(tag)

    fun isDebugEnabled(): Boolean = log.isDebugEnabled

    fun debug(message: () -> String) = debug(message())
    fun debug(message: String, vararg args: Any?) = log.debug(format(message, args))
    fun debug(t: Throwable?, message: String) = log.debug(message, t)
    fun info(message: String, vararg args: Any?) = log.info(format(message, args))
    fun info(t: Throwable?, message: String) = log.info(message, t)
    fun warn(message: String, vararg args: Any?) = log.warn(format(message, args))
    fun warn(t: Throwable?, message: String) = log.warn(message, t)
    fun error(message: String, vararg args: Any?) = log.error(format(message, args))
    fun error(t: Throwable?, message: String) = log.error(message, t)
    fun error(message: String, t: Throwable?) = log.error(message, t)

    // shorter forms the callers use
    fun log(message: String) = debug(message)
    fun log(t: Throwable?, message: String) = debug(t, message)
    fun g(message: String) = debug(message)
    fun d(message: String) = debug(message)
    fun d(t: Throwable?, message: String) = debug(t, message)
    fun i(t: Throwable?, message: String) = info(t, message)

    // Arguments are formatted into the message as Timber did: String.format, and only when there are any.
    private fun format(message: String, args: Array<out Any?>) = if (args.isEmpty()) message else message.format(*args)
}

inline fun <reified T> Logger(): Logger = Logger(T::class.java.name)
