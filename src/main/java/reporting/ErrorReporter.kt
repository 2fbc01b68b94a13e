package reporting

import logging.Logger

/** Reports a failure the app recovered from (the crash reporter's non-fatal log). */
object ErrorReporter {
    private val logger = Logger(ErrorReporter::class.java.name)

    fun report(throwable: Throwable) {
        logger.error(throwable, "Non-fatal error reported")
    }
}
