/*
 * Builds TracedAtomicRef instances, untraced by default or reporting to a given sink.
 */
package tracing

import tracing.TraceSink.NoOpTraceSink

fun <T> traced(value: T): TracedAtomicRef<T> =
    tracedWith(value, NoOpTraceSink)

fun <T> tracedWith(
    value: T,
    trace: TraceSink
): TracedAtomicRef<T> =
    TracedAtomicRef(value, trace)
