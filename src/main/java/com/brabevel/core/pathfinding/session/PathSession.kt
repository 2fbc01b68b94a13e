package com.brabevel.core.pathfinding.session

import android.util.ArrayMap
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.LiveDirectionMessageType
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import com.brabevel.core.util.internal.orElse

/**
 * An interface to communicate with ongoing path navigation session.
 *
 * Multiple [PathSessionListener]s can be added by using [addListener].
 *
 * Ongoing path session can be aborted by using [PathSession.abort].
 *
 */
@JniAccess(source = ["PathManager.cpp", "PathSessionListenerWrapper.h"])
class PathSession(private val cppRef: CppSharedPtr) {

    /**
     * Marker for destination endpoint.
     *
     * Initially the destination if it is a [PTRMapViewMarker], otherwise `null`.
     */
    var destinationMarker: PTRMapViewMarker? = destination as? PTRMapViewMarker

    /**
     * Ends the session in native code; the aborted state is then reported through listeners and
     * read back via [state].
     */
    fun abort() = abort0(cppRef)

    private fun abort0(cppRef: CppSharedPtr) { multiplatform.NativeCore.call("PathSession.abort0", cppRef) }

    /**
     * Adds a listener to the path session. A listener that is already added is ignored.
     */
    @Synchronized
    fun addListener(listener: PathSessionListener) {
        // Registers each listener natively only once, so a repeated add does not produce duplicate
        // callbacks.
        if (!listeners.containsKey(listener)) {
            // Keeps the native handle, because removal needs it to unregister the native wrapper.
            listeners[listener] = addListener0(cppRef, listener)
        }
    }

    private fun addListener0(cppRef: CppSharedPtr, listener: PathSessionListener): CppSharedPtr = multiplatform.NativeCore.call("PathSession.addListener0", cppRef, listener) as CppSharedPtr

    /**
     * Keyed by listener equality. Only touched inside the synchronized add and remove, which lock
     * on this session.
     */
    private val listeners = ArrayMap<PathSessionListener, CppSharedPtr>()

    /**
     * Returns the current [Path] of this [PathSession], or `null` if there is none.
     */
    val currentPath: Path? get() = getCurrentPath0(cppRef).orElse {
        // Logs on every read while no path exists, so polling this property can flood the log.
        Plog.w("Current path does not exist")

        null
    }

    private fun getCurrentPath0(cppRef: CppSharedPtr): Path? = multiplatform.NativeCore.call("PathSession.getCurrentPath0", cppRef) as Path?

    /**
     * Destination endpoint.
     */
    val destination: LocationAware get() = getDestination0(cppRef)

    private fun getDestination0(cppRef: CppSharedPtr): LocationAware = multiplatform.NativeCore.call("PathSession.getDestination0", cppRef) as LocationAware

    /**
     * Message describing why the path session failed.
     *
     * Returns `null` if there is no message or it is empty.
     */
    val failureMessage: String? get() = getFailureMessage0(cppRef).takeIf { !it.isNullOrEmpty() }

    private fun getFailureMessage0(cppRef: CppSharedPtr): String? = multiplatform.NativeCore.call("PathSession.getFailureMessage0", cppRef) as String?

    /**
     *
     * Last [LiveDirection] available.
     */
    val liveDirection: LiveDirection get() = getLiveDirection0(cppRef)

    private fun getLiveDirection0(cppRef: CppSharedPtr): LiveDirection = multiplatform.NativeCore.call("PathSession.getLiveDirection0", cppRef) as LiveDirection

    /**
     * Start endpoint of the path.
     */
    val source: LocationAware get() = getSource0(cppRef)

    private fun getSource0(cppRef: CppSharedPtr): LocationAware = multiplatform.NativeCore.call("PathSession.getSource0", cppRef) as LocationAware

    /**
     * Path session state.
     *
     * @see [PathSessionState]
     */
    val state: PathSessionState get() = PathSessionState.getStateFromOrdinal(getState0(cppRef))

    /**
     * Raw native state number; [PathSessionState.getStateFromOrdinal] throws for a value it does
     * not map.
     */
    private fun getState0(cppRef: CppSharedPtr): Int = multiplatform.NativeCore.callInt("PathSession.getState0", cppRef)

    /**
     * Checks if the current live direction is a level transition.
     */
    val isLevelChange: Boolean
        get() = liveDirection.messageType == LiveDirectionMessageType.DownwardTransition
                || liveDirection.messageType == LiveDirectionMessageType.UpwardTransition


    /**
     * Removes the listener that is added in [addListener]
     */
    @Synchronized
    fun removeListener(listener: PathSessionListener) {
        // Only a listener with a stored handle reaches native code; removing an unknown listener
        // does nothing.
        listeners.remove(listener)?.also { ptr ->
            removeListener0(cppRef, ptr)
        }
    }

    private fun removeListener0(cppRef: CppSharedPtr, listenerRef: CppSharedPtr) { multiplatform.NativeCore.call("PathSession.removeListener0", cppRef, listenerRef) }

    /**
     * Companion init runs when this class is initialized, so the native library is loaded before
     * any external call.
     */
    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
