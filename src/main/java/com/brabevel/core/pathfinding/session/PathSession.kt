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

    private external fun abort0(cppRef: CppSharedPtr)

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

    private external fun addListener0(cppRef: CppSharedPtr, listener: PathSessionListener): CppSharedPtr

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

    private external fun getCurrentPath0(cppRef: CppSharedPtr): Path?

    /**
     * Destination endpoint.
     */
    val destination: LocationAware get() = getDestination0(cppRef)

    private external fun getDestination0(cppRef: CppSharedPtr): LocationAware

    /**
     * Message describing why the path session failed.
     *
     * Returns `null` if there is no message or it is empty.
     */
    val failureMessage: String? get() = getFailureMessage0(cppRef).takeIf { !it.isNullOrEmpty() }

    private external fun getFailureMessage0(cppRef: CppSharedPtr): String?

    /**
     *
     * Last [LiveDirection] available.
     */
    val liveDirection: LiveDirection get() = getLiveDirection0(cppRef)

    private external fun getLiveDirection0(cppRef: CppSharedPtr): LiveDirection

    /**
     * Start endpoint of the path.
     */
    val source: LocationAware get() = getSource0(cppRef)

    private external fun getSource0(cppRef: CppSharedPtr): LocationAware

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
    private external fun getState0(cppRef: CppSharedPtr): Int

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

    private external fun removeListener0(cppRef: CppSharedPtr, listenerRef: CppSharedPtr)

    /**
     * Companion init runs when this class is initialized, so the native library is loaded before
     * any external call.
     */
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
