/*
 * Polls the system for runtime permissions until they are granted, then calls back listeners held
 * by weak reference. checkPermissionsOrStartChecking returns true at once if all are granted.
 * Otherwise it files the listener under a key built from the manifest-declared subset, and for the
 * first listener of that key it starts a single-thread scheduled checker. That checker notifies
 * once all permissions are granted (strict) or per permission (weak), then shuts itself down; stop
 * shuts down every recorded checker.
 */
package com.brabevel.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Permission Registry listens for requested permissions on [Listener]'s in intervals that is determined by [checkPermissionsOrStartChecking].
 * [stop] shuts down all running checkers.
 * [Listener]'s are held as [WeakReference]'s.
 * [CHECK_PERIOD_IN_MILLIS] default value is used for checking interval.
 */
open class PermissionRegistry(private val context: Context) {
    /**
     * Maps a key from createKey to the waiting listeners; a listener that has been garbage
     * collected is skipped at notify time because get returns null.
     */
    protected val listeners: MutableMap<String, MutableSet<WeakReference<Listener>>> = HashMap()
    private val declaredPermissions = context.packageManager.getPackageInfo(
        context.packageName,
        PackageManager.GET_PERMISSIONS
    ).requestedPermissions.toList()
    /**
     * Holds one executor per permission key; createScheduledChecker adds entries, and stop and
     * getOngoingCheckerCount read them.
     */
    private val scheduledCheckers: MutableMap<String, ScheduledExecutorService> = ArrayMap()

    /**
     * Check can be weak or strict.
     * When strict check is performed, listener will be notified only when ALL the permissions requested have been granted.
     * When weak check is performed, listener will be notified for each of the requested permissions as it is granted.
     * by default demanded check is strict and will be performed in every [checkPeriodInMs] milliseconds.
     * Only permissions declared in the manifest are checked.
     *
     * if permissions are granted, returns true and createScheduledChecker is not triggered,
     * if not, requested permissions will be checked.
     * if no listener is registered yet for the requested permissions, a checker is started.
     */
    fun checkPermissionsOrStartChecking(
        permissions: List<String>,
        listener: Listener,
        checkPeriodInMs: Long = CHECK_PERIOD_IN_MILLIS,
        isWeak: Boolean = false
    ): Boolean {
        // Tests the full list as given, before filtering, so any requested permission that is not
        // granted makes this false.
        if (checkHasPermissions(context, permissions)) {
            return true
        }

        val permissionsBeingRequested = ArrayList<String>()
        // Keeps only permissions declared in the manifest, so the key and the checker cover just
        // those.
        for (requestedPermission in permissions) {
            if (declaredPermissions.contains(requestedPermission)) {
                permissionsBeingRequested.add(requestedPermission)
            }
        }

        val key = createKey(permissionsBeingRequested)
        val listenersOfKey: MutableSet<WeakReference<Listener>>?

        val listenerWeakReference = WeakReference(listener)

        // listenersOfKey keeps the lookup made inside the lock, so only the caller that created
        // the key's entry starts a checker; later callers with that key just join the set.
        synchronized(listeners) {
            listenersOfKey = listeners[key]
            if (listenersOfKey != null) {
                listenersOfKey.add(listenerWeakReference)
            } else {
                listeners[key] = mutableSetOf(listenerWeakReference)
            }
        }

        if (listenersOfKey == null) {
            startCheckerForPermissions(
                permissionsBeingRequested,
                checkPeriodInMs,
                isWeak
            )
        }
        return false
    }

    private fun startCheckerForPermissions(
        permissions: List<String>,
        checkPeriodInMS: Long,
        isWeak: Boolean
    ) {
        if (isWeak) {
            val scheduledChecker: ScheduledExecutorService = createScheduledChecker(permissions)
            val permissionToBeChecked = permissions.toMutableList()

            // Weak mode: each tick tests the permissions still pending, notifies for each newly
            // granted one and drops it. For [A, B] with only A granted, listeners get
            // onPermissionGranted([A]), and the next tick checks only B.
            scheduledChecker.scheduleAtFixedRate({
                val grantedPermissions = arrayListOf<String>()
                for (permission in permissionToBeChecked) {
                    if (checkHasPermissions(context, listOf(permission))) {
                        notifyListenersForPermission(permission, permissions)
                        grantedPermissions.add(permission)
                    }
                }

                if (grantedPermissions.isNotEmpty()) {
                    permissionToBeChecked.removeAll(grantedPermissions)
                }

                if (permissionToBeChecked.isEmpty()) {
                    scheduledChecker.shutdown()
                }
            }, 0, checkPeriodInMS, TimeUnit.MILLISECONDS)
        } else {
            val scheduledChecker: ScheduledExecutorService = createScheduledChecker(permissions)
            // Strict mode: listeners are called once with the whole list when every permission is
            // granted, then the checker stops; a delay of 0 runs the first test at once.
            scheduledChecker.scheduleAtFixedRate({
                if (checkHasPermissions(context, permissions)) {
                    notifyListenersForPermissions(permissions)
                    scheduledChecker.shutdown()
                }
            }, 0L, checkPeriodInMS, TimeUnit.MILLISECONDS)
        }
    }

    private fun createScheduledChecker(permissions: List<String>): ScheduledExecutorService {
        // Storing the executor under the same key as the listeners lets stop reach it; another
        // checker for the same key replaces the map entry.
        val scheduledChecker = Executors.newSingleThreadScheduledExecutor()
        synchronized(scheduledCheckers) {
            scheduledCheckers[createKey(permissions)] = scheduledChecker
        }
        return scheduledChecker
    }

    private fun checkHasPermissions(context: Context, permissions: List<String>): Boolean {
        // Stops at the first permission that is not granted; an empty list counts as granted.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    // Order-independent key for a set of permissions
    private fun createKey(permissions: List<String>): String {
        // Sorting makes the key independent of order: ["b", "a"] and ["a", "b"] both give "a, b".
        return permissions.sorted().joinToString()
    }

    private fun notifyListenersForPermission(permission: String, permissions: List<String>) {
        // Takes the scheduledCheckers lock, then the listeners lock, in the same order as the
        // method below; callbacks run on the checker thread while both are held.
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                val listenersOfPermissions = listeners[createKey(permissions)]
                listenersOfPermissions?.forEach {
                    val listener = it.get()
                    listener?.onPermissionGranted(listOf(permission))
                }
            }
        }
    }

    private fun notifyListenersForPermissions(permissions: List<String>) {
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                val listenersOfPermissions = listeners[createKey(permissions)]
                listenersOfPermissions?.forEach {
                    val listener = it.get()
                    listener?.onPermissionGranted(permissions)
                }
            }
        }
    }

    /**
     * Counts the executors recorded in the map; nothing in this class removes entries, so checkers
     * that have shut down are included.
     */
    internal fun getOngoingCheckerCount() = scheduledCheckers.size

    fun removeListener(permissions: List<String>, listener: Listener) {
        val key = createKey(permissions)
        val listenersWithPermission = listeners[key]

        if (listenersWithPermission == null) {
            Plog.v("There are no listeners for given permissions[$key]")
            return
        }

        // Copies the set to a list so it can be indexed; the loop stops at the first weak
        // reference whose referent equals listener.
        val listenersWithPermissionList = listenersWithPermission.toList()
        var foundListener: WeakReference<Listener>? = null

        var i = 0
        while (i < listenersWithPermission.size && foundListener == null) {
            if (listenersWithPermissionList[i].get() == listener) {
                foundListener = listenersWithPermissionList[i]
            }
            i++
        }

        if (foundListener != null) {
            Plog.v("Removing listener")
            listenersWithPermission.remove(foundListener)
        }
    }

    fun stop() {
        synchronized(scheduledCheckers) {
            for (checker in scheduledCheckers.entries) {
                checker.value.shutdownNow()
            }
        }
    }

    interface Listener {
        fun onPermissionGranted(permissions: List<String>)
    }

    companion object {
        const val CHECK_PERIOD_IN_MILLIS = 300L
    }
}
