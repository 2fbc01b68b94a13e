package com.brabevel.core.performance

import com.brabevel.core.util.CppSharedPtr

internal class PerformanceManagerImpl : PerformanceManager {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    private val listeners = mutableMapOf<PerformanceManager.Listener, CppSharedPtr>()

    /**
     * A non-Listener argument throws ClassCastException before any native registration.
     */
    override fun addListener(listener: Any) {
        (listener as PerformanceManager.Listener).also {
            // Each call registers a new native listener, and the map keeps its handle for removal.
            val cppListener = addListener0(it)
            this.listeners[it] = cppListener
        }
    }

    /**
     * Not private, unlike most natives here.
     */
    external fun addListener0(listener: PerformanceManager.Listener): CppSharedPtr

    override fun beginMeasurement(measurementParams: PerformanceMeasurementParams) {
        beginMeasurement0(measurementParams)
    }

    private external fun beginMeasurement0(measurementParams: PerformanceMeasurementParams): Unit

    override fun clear() {
        clear0()
    }

    private external fun clear0(): Unit

    override fun endMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult {
        return endMeasurement0(measurementParams)
    }

    private external fun endMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult

    override fun getMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult =
        getMeasurement0(measurementParams)

    private external fun getMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult

    /**
     * A listener that was never added is ignored.
     */
    override fun removeListener(listener: Any) {
        (listener as PerformanceManager.Listener).also {
            // Unregisters natively before dropping the handle, so the handle is still held during
            // the native call.
            this.listeners[it]?.let { cppPtr ->
                removeListener0(cppPtr)
                this.listeners.remove(it)
            }
        }
    }

    external fun removeListener0(listenerRef: CppSharedPtr)

    override fun setLogsEnabled(enabled: Boolean) {
        setLogsEnabled0(enabled)
    }

    private external fun setLogsEnabled0(enabled: Boolean)
}
