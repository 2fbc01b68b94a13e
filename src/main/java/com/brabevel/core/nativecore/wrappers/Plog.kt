/*
 * Forwards log messages to the native core through NativeCore.call, tagging each one with the
 * calling frame and line number taken from the current stack trace. The object's initializer loads
 * the native library before any member runs. There are two ways in: plain strings, where null is
 * dropped, and coded errors, whose message and "category.cause[.intent]" code come from the error
 * models. Every path ends in internalGeneralLogger. setLogLevel sends the threshold to the native
 * side.
 */
package com.brabevel.core.nativecore.wrappers

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

object Plog {
    /**
     * These numeric values are what the native calls receive, rising from VERBOSE at 0 to ERROR at
     * 4.
     */
    enum class LogLevel private constructor(val logLevel: Int) {
        VERBOSE(0), DEBUG(1), INFO(2), WARNING(3), ERROR(4);
    }

    private fun LOG(tag: String, line: Int, message: String, logLevel: Int) { multiplatform.NativeCore.call("Plog.LOG", tag, line, message, logLevel) }

    private fun setLoggerLevel(logLevel: Int) { multiplatform.NativeCore.call("Plog.setLoggerLevel", logLevel) }

    /**
     * Runs on first access to Plog, so the library is loaded before the first native call.
     */
    init {
        multiplatform.NativeCore.loadLibrary("multiplatform")
    }


    @JvmStatic
    fun d(message: String?) {
        // A null message is dropped with no log and no error.
        if (message == null) return
        internalGeneralLogger(message, LogLevel.DEBUG.logLevel)
    }

    @JvmStatic
    fun e(message: String?) {
        if (message == null) return
        internalGeneralLogger(message, LogLevel.ERROR.logLevel)
    }

    @JvmStatic
    fun i(message: String?) {
        if (message == null) return
        internalGeneralLogger(message, LogLevel.INFO.logLevel)
    }

    @JvmStatic
    fun v(message: String?) {
        if (message == null) return
        internalGeneralLogger(message, LogLevel.VERBOSE.logLevel)
    }

    @JvmStatic
    fun w(message: String?) {
        if (message == null) return
        internalGeneralLogger(message, LogLevel.WARNING.logLevel)
    }

    @JvmStatic
    fun d(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
          vararg args: Any) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent, *args)
        internalGeneralLogger(errorMessage, LogLevel.DEBUG.logLevel)
    }

    @JvmStatic
    fun e(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
          vararg args: Any) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent, *args)
        internalGeneralLogger(errorMessage, LogLevel.ERROR.logLevel)
    }

    @JvmStatic
    fun i(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
          vararg args: Any) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent, *args)
        internalGeneralLogger(errorMessage, LogLevel.INFO.logLevel)
    }

    @JvmStatic
    fun v(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
          vararg args: Any) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent, *args)
        internalGeneralLogger(errorMessage, LogLevel.VERBOSE.logLevel)
    }

    @JvmStatic
    fun w(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
          vararg args: Any) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent, *args)
        internalGeneralLogger(errorMessage, LogLevel.WARNING.logLevel)
    }

    /**
     * For example, category code 3, cause code 12 and intent code 1 give "<message> - Error
     * Code:3.12.1". With no intent the code is "3.12".
     */
    private fun createErrorMessage(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null, vararg messageParts: Any): String {
        val message = errorCause.getMessageWithPlaceholder(*messageParts)
        val errorCode = if (errorIntent != null) "${errorCategory.categoryCode}.${errorCause.errorCode}.${errorIntent.intentCode}" else "${errorCategory.categoryCode}.${errorCause.errorCode}"
        return "$message - Error Code:$errorCode"
    }

    private fun internalGeneralLogger(message: String, logLevel: Int) {
        val ex = Thread.currentThread().stackTrace
        // With fewer than 5 frames, nothing is logged.
        if (ex.size < 5) {
            return
        }

        // The frame just after the last Plog frame is the one that called into Plog
        val callerIndex = ex.indexOfLast { it.className == Plog::class.java.name } + 1
        // indexOfLast picks the outermost Plog frame, so nested calls such as log → e still report
        // the outside caller. If no frame follows, nothing is logged.
        val e = ex.getOrNull(callerIndex)?.toString() ?: return
        // For example, "com.x.Foo.bar(Foo.kt:42)" splits into com, x, Foo, bar(Foo, kt:42).
        val arr = e.split("\\.".toRegex())

        val i = arr.dropLastWhile { it.isEmpty() }.toTypedArray()
        val len = i.size

        // Fewer than 3 dot-separated pieces means no tag can be built, so nothing is logged.
        if (len < 3) { return }

        // Using the example above, file becomes "Foo.bar(Foo.kt:42)" and func becomes
        // "bar(Foo.kt:42)".
        val file = i[len - 3] + "." + i[len - 2] + "." + i[len - 1]
        val func = i[len - 2] + "." + i[len - 1]

        val tokens = e.split("(java|kt):".toRegex())
        val num = tokens.dropLastWhile { it.isEmpty() }.toTypedArray()
        if (num.size > 1) {
            LOG(file, Integer.parseInt(num[1].substring(0, num[1].length - 1)), message, logLevel)
        } else {
            val sourceFile = e.split("SourceFile:".toRegex())
            val sourcelines = sourceFile.dropLastWhile { it.isEmpty() }.toTypedArray()
            if (sourcelines.size > 1) {
                val lineNum = Integer.parseInt(sourcelines[1].substring(0, sourcelines[1].length - 1))
                LOG(func, lineNum, message, logLevel)
            } else {
                // No line number could be found, so -1 is passed.
                LOG(file, -1, message, logLevel)
            }
        }
    }

    /**
     * Builds a message with no placeholder arguments and routes it through the string overloads,
     * so the caller lookup still applies.
     */
    @JvmStatic
    internal fun log(errorCategory: ErrorCategory, errorCause: ErrorCause, errorIntent: ErrorIntent? = null,
                     logLevel: LogLevel = LogLevel.ERROR) {
        val errorMessage = createErrorMessage(errorCategory, errorCause, errorIntent)
        when (logLevel) {
            LogLevel.VERBOSE -> v(errorMessage)
            LogLevel.DEBUG -> d(errorMessage)
            LogLevel.INFO -> i(errorMessage)
            LogLevel.WARNING -> w(errorMessage)
            LogLevel.ERROR -> e(errorMessage)
        }
    }

    /**
     * A null level falls back to DEBUG.
     */
    @JvmStatic
    fun setLogLevel(logLevel: LogLevel?) {
        var logLevel = logLevel
        logLevel = logLevel ?: LogLevel.DEBUG
        setLoggerLevel(logLevel.logLevel)
    }
}
