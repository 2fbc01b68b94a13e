package tracing

/**
 * Trace sink for diagnostic tracing.
 */
open class TraceSink {

    /**
     * Records a trace event.
     *
     * @param event Event description
     */
    open fun record(event: Any) {}

    /**
     * Callers compare against this instance by identity to skip formatting events altogether.
     */
    object NoOpTraceSink : TraceSink()
}
