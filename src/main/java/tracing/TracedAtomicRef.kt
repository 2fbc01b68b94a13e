/*
 * Wraps one volatile reference with plain get/set and lock-free compare-and-set, reporting each
 * set and each successful CAS to a TraceSink. Reporting is skipped when the sink is the
 * NoOpTraceSink object, checked by identity.
 */
package tracing

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import tracing.TraceSink.NoOpTraceSink

class TracedAtomicRef<T>(
    initial: T,
    private val trace: TraceSink
) {

    // The field is looked up by its name "a" through valueUpdater.
    @Volatile
    private var a: T = initial

    fun setValue(value: T) {
        this.a = value
        if (trace !== NoOpTraceSink) {
            trace.record("set($value)")
        }
    }

    fun getValue(): T = a

    override fun toString(): String = a.toString()

    fun compareAndSet(expect: T, update: T): Boolean {
        // The updater compares by reference identity, so expect must be the very instance
        // currently stored.
        val result = Companion.valueUpdater.compareAndSet(this, expect, update)
        if (result && trace !== NoOpTraceSink) {
            trace.record("CAS($expect, $update)")
        }
        return result
    }

    private companion object {

        private val valueUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                TracedAtomicRef::class.java,
                Any::class.java,
                "a"
            )
    }
}
