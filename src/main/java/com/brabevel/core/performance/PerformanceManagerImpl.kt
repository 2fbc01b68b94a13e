/*
 * Implements PerformanceManager by forwarding each call to the native core through
 * multiplatform.NativeCore using "PerformanceManagerImpl.<name>0" keys. Measurements are begun,
 * read and ended with a PerformanceMeasurementParams, and native code answers with a
 * PerformanceMeasurementResult. The only state kept in Kotlin is the listener map, which holds the
 * native handle for each registered listener so that removal can pass it back.
 */
package com.brabevel.core.performance

import com.brabevel.core.util.CppSharedPtr

internal class PerformanceManagerImpl : PerformanceManager {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * Maps each Kotlin listener to the native handle that addListener0 returned; a listener
     * missing from this map has no registration that this object can undo.
     */
    private val listeners = mutableMapOf<PerformanceManager.Listener, CppSharedPtr>()

    /**
     * The parameter is typed Any, so a value that is not a PerformanceManager.Listener fails the
     * cast with ClassCastException before anything is registered.
     */
    override fun addListener(listener: Any) {
        (listener as PerformanceManager.Listener).also {
            // A listener already added is ignored; otherwise a new native listener is registered,
            // and the map keeps its handle for removal.
            if (this.listeners.containsKey(it)) return
            val cppListener = addListener0(it)
            this.listeners[it] = cppListener
        }
    }

    fun addListener0(listener: PerformanceManager.Listener): CppSharedPtr = multiplatform.NativeCore.call("PerformanceManagerImpl.addListener0", listener) as CppSharedPtr

    override fun beginMeasurement(measurementParams: PerformanceMeasurementParams) {
        beginMeasurement0(measurementParams)
    }

    private fun beginMeasurement0(measurementParams: PerformanceMeasurementParams): Unit { multiplatform.NativeCore.call("PerformanceManagerImpl.beginMeasurement0", measurementParams) }

    override fun clear() {
        clear0()
    }

    private fun clear0(): Unit { multiplatform.NativeCore.call("PerformanceManagerImpl.clear0") }

    override fun endMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult {
        return endMeasurement0(measurementParams)
    }

    private fun endMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult = multiplatform.NativeCore.call("PerformanceManagerImpl.endMeasurement0", measurementParams) as PerformanceMeasurementResult

    override fun getMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult =
        getMeasurement0(measurementParams)

    private fun getMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult = multiplatform.NativeCore.call("PerformanceManagerImpl.getMeasurement0", measurementParams) as PerformanceMeasurementResult

    /**
     * A listener that was never added, or was already removed, has no handle and is ignored;
     * otherwise the native listener is released first, and the map entry is dropped only after
     * removeListener0 returns.
     */
    override fun removeListener(listener: Any) {
        (listener as PerformanceManager.Listener).also {
            this.listeners[it]?.let { cppPtr ->
                removeListener0(cppPtr)
                this.listeners.remove(it)
            }
        }
    }

    fun removeListener0(listenerRef: CppSharedPtr) { multiplatform.NativeCore.call("PerformanceManagerImpl.removeListener0", listenerRef) }

    override fun setLogsEnabled(enabled: Boolean) {
        setLogsEnabled0(enabled)
    }

    private fun setLogsEnabled0(enabled: Boolean) { multiplatform.NativeCore.call("PerformanceManagerImpl.setLogsEnabled0", enabled) }
}
