/*
 * Continues a building show once an earlier step has finished. With no error, it hides the
 * fragment's overlay and hands a ShowBuildingInternalReadyAction to obReadyTaskHandler, which
 * later shows the building on the map. With an error, it passes that error to the callback
 * unchanged.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.map.models.PTRBaseError

internal class ShowBuildingInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val callback: (PTRBaseError?) -> Unit,
    private val building: Building,
    private val animationType: PTRMapAnimationType): (PTRBaseError?) -> Unit
{
    override fun invoke(error: PTRBaseError?)
    {
        if(error == null) {
            fragment.hideOverlayView()

            // The same callback travels into the ready action, so it receives either the earlier
            // error or the result of the map show.
            fragment.obReadyTaskHandler
                .handle(
                    ShowBuildingInternalReadyAction(
                        fragment = fragment,
                        building = building,
                        animationType = animationType,
                        callback = callback)
            )

        } else
            callback(error)
        }
}
