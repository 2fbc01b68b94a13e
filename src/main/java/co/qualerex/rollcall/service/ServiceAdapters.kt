/*
 * Exposes a CalculatedLocationCreator through its RollCallRepository type, and wraps its clear
 * function as a MapWidgetBinding callback.
 */
package co.qualerex.rollcall.service

import co.qualerex.identity.MapWidgetBinding

object ServiceAdapters {
    fun toClearAction(service: CalculatedLocationCreator): MapWidgetBinding {
        return MapWidgetBinding(service::clear)
    }

    fun asRollCallService(service: CalculatedLocationCreator): RollCallRepository {
        return service
    }
}
