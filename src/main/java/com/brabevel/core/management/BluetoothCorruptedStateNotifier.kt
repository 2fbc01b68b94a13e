/*
 * Casts the argument to a permission listener, reports a corrupted Bluetooth state, returns Unit.
 */
package com.brabevel.core.management

private object BluetoothCorruptedStateNotifier : (Any?) -> Any? {
    override fun invoke(listener: Any?): Any? {
        (listener as PermissionManager.Listener).onBluetoothServiceStateUpdate(BluetoothServiceState.Corrupted)
        return Unit
    }
}
