package com.brabevel.core.management

import reducers.StateReducer

/**
 * Always reports Corrupted. A listener of any other type throws ClassCastException.
 */
private object BluetoothCorruptedStateNotifier : StateReducer {
    override fun invoke(listener: Any?): Any? {
        (listener as PermissionManager.Listener).onBluetoothServiceStateUpdate(BluetoothServiceState.Corrupted)
        return Unit
    }
}
