package errors

/** Whether the error's own message helps the user (a connection failure), rather than support. */
fun isUserFacing(error: Throwable): Boolean = ErrorClassifier.isTransient(error)
