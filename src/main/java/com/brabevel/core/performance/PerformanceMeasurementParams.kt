/*
 * Wraps a native measurement-params object behind its shared pointer and exposes its six fields as
 * Kotlin properties. Each property is lazy, so the first read makes one native call and later
 * reads return the stored value; changes made on the native side afterwards are not seen. Calling
 * toString reads all six properties, so it triggers any native reads not yet made. Instances are
 * built internally from an existing handle, and the companion also holds a native factory that
 * takes the six values and returns a new handle.
 */
package com.brabevel.core.performance

import com.brabevel.core.management.models.DataType
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Measurement data specifying factors.
 *
 * Values are read lazily from the native object.
 * */
@JniAccess(method = ["constructor", "getMeasurement0"], source = ["PerformanceManagerListenerWrapper.h", "PerformanceManager.cpp"])
open class PerformanceMeasurementParams internal constructor(@JvmField internal val cppSharedPtr: CppSharedPtr) {

    /**
     * Lazy uses its default synchronized mode here, so concurrent first reads still make only one
     * native call per property.
     */
    open val processName by lazy { getProcessName0(cppSharedPtr) }

    open val siteId by lazy { getSiteId0(cppSharedPtr) }

    open val buildingId by lazy { getBuildingId0(cppSharedPtr) }

    open val dataType by lazy { getDataType0(cppSharedPtr) }

    open val isOnline by lazy { getIsOnline0(cppSharedPtr) }

    open val stringData by lazy { getStringData0(cppSharedPtr) }

    private fun getProcessName0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("PerformanceMeasurementParams.getProcessName0", cppSharedPtr) as String
    private fun getSiteId0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("PerformanceMeasurementParams.getSiteId0", cppSharedPtr)
    private fun getBuildingId0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("PerformanceMeasurementParams.getBuildingId0", cppSharedPtr)
    private fun getDataType0(cppSharedPtr: CppSharedPtr): DataType = multiplatform.NativeCore.call("PerformanceMeasurementParams.getDataType0", cppSharedPtr) as DataType
    /**
     * Ints and booleans come back through the primitive callInt and callBoolean variants; strings
     * and DataType come back as objects cast to their types, and a cast that fails throws.
     */
    private fun getIsOnline0(cppSharedPtr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("PerformanceMeasurementParams.getIsOnline0", cppSharedPtr)
    private fun getStringData0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("PerformanceMeasurementParams.getStringData0", cppSharedPtr) as String

    override fun toString(): String = "Process: " + processName + " - siteId: " + siteId + " - buildingId: " + buildingId +
            " - dataType: " + dataType + " - isOnline: " + isOnline +
            " - stringData: " + stringData


    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun createPerformanceMeasurementParams0(processName: String, siteId: Int,
                                                                buildingId: Int, dataType: DataType, isOnline: Boolean, stringData: String): CppSharedPtr = multiplatform.NativeCore.call("PerformanceMeasurementParams.createPerformanceMeasurementParams0", processName, siteId, buildingId, dataType, isOnline, stringData) as CppSharedPtr
    }
}
