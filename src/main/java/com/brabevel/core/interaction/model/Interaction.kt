package com.brabevel.core.interaction.model

import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * This class represents a user interaction with a specific POI.
 * It contains vital information about such an interaction like its start time, its duration and proximity to the POI.
 */
@JniAccess
public class Interaction internal constructor(private val cppSharedPtr: CppSharedPtr) {

    /**
     * Loading the native library when the class is first used means every external getter below
     * can be resolved before any property is read.
     */
    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * The timestamp of the interaction, in the *Unix Epoch* timestamp format.
     * This represents the moment the interaction started.
     */
    public val timestamp: Long get() = getTimestamp0(cppSharedPtr)

    /**
     * The duration of the interaction.
     * This represents how long the interaction lasted.
     */
    public val duration: Long get() = getDuration0(cppSharedPtr)

    /**
     * The average distance the interaction happened from.
     */
    public val averageDistance: Double get() = getAverageDistance0(cppSharedPtr)

    /**
     * The code associated with the Poi responsible for the interaction.
     */
    public val poiCode: String get() = getPoiCode0(cppSharedPtr)

    /**
     * The device identifier that made the interaction.
     */
    public val deviceId: String get() = getDeviceId0(cppSharedPtr) ?: ""

    /**
     * The location at which the interaction happened.
     */
    public val location: Location get() = getLocation0(cppSharedPtr)

    /**
     * Each property reads through to native code on every access, so values are not cached and two
     * reads may differ if the native object changes.
     */
    private fun getTimestamp0(cppSharedPtr: CppSharedPtr): Long = multiplatform.NativeCore.callLong("Interaction.getTimestamp0", cppSharedPtr)

    private fun getDuration0(cppSharedPtr: CppSharedPtr): Long = multiplatform.NativeCore.callLong("Interaction.getDuration0", cppSharedPtr)

    private fun getAverageDistance0(cppSharedPtr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Interaction.getAverageDistance0", cppSharedPtr)

    private fun getPoiCode0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("Interaction.getPoiCode0", cppSharedPtr) as String

    /**
     * Native code may return null here; deviceId turns that into an empty string.
     */
    private fun getDeviceId0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Interaction.getDeviceId0", cppSharedPtr) as String?

    private fun getLocation0(cppSharedPtr: CppSharedPtr): Location = multiplatform.NativeCore.call("Interaction.getLocation0", cppSharedPtr) as Location
}
