package reporting

import logging.Logger

/** Reports an error that was handled, so it can be looked into later; here it goes to the log. */
object ErrorReporter {
    private val logger = Logger(ErrorReporter::class.java.name)

    fun report(error: Throwable) = logger.error(error, "Reported error")
}
