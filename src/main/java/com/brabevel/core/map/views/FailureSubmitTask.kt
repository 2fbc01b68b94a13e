/*
 * Submits failure reporting to the fragment's executor service and returns its Future. The
 * listeners and the completion callback therefore run as a submitted task, not inside invoke
 * itself.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import java.util.concurrent.Future

internal class FailureSubmitTask(private val fragment: PTRMapWidgetFragment,
    private val onComplete: (String?) -> Unit,
    private val ptrError: PTRError
) : Function0<Future<*>> {

    override fun invoke(): Future<*> {
        return fragment.executorService.submit(Runnable {
            notifyFailure(fragment, onComplete, ptrError)
        })
    }

    /**
     * Listeners are notified before onComplete receives the message. The message falls back to the
     * analytics description when the UI error has none.
     */
    private fun notifyFailure(fragment: PTRMapWidgetFragment, onComplete: (String?) -> Unit, ptrError: PTRError) {
        fragment.advertise(FailureListenerNotifier(ptrError))
        onComplete.invoke(ptrError.ptrUIError?.message ?: ptrError.getAnalyticsDescription())
    }


}
