package com.brabevel.core.management

import reducers.StateReducer

/**
 * A listener of any other type throws ClassCastException. The action's result is dropped and Unit
 * returned.
 */
private class PermissionListenerForwarder(private val action: StateReducer) :
    StateReducer {
    override fun invoke(listener: Any?): Any? {
        action.invoke(listener as PermissionManager.Listener)
        return Unit
    }
}
