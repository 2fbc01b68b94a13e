package com.brabevel.core.sensor

import com.brabevel.core.util.CppSharedPtr

/**
 * Feeds motion sensor readings (gyroscope, accelerometer, magnetometer, attitude) to the native
 * positioning engine.
 */
class SensorDataSupplierImpl(private val cppSharedPtr: CppSharedPtr) {

    fun feedSensorData(type: String, values: FloatArray, timestamp: Long) {
        multiplatform.NativeCore.call("SensorDataSupplierImpl.feedSensorData0", cppSharedPtr, type, values, timestamp)
    }
}
