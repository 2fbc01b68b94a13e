/*
 * Wraps an action so each call runs it on the argument cast to a permission listener.
 */
package com.brabevel.core.management

private class PermissionListenerForwarder(private val action: (Any?) -> Any?) :
    (Any?) -> Any? {
    override fun invoke(listener: Any?): Any? {
        action.invoke(listener as PermissionManager.Listener)
        return Unit
    }
}
