/*
 * Queues toast messages and decides which one the map widget fragment shows, keeping one current
 * toast and the rest in a priority queue. New messages are handled on the UI thread, replace
 * queued or shown messages of the same type, and then trigger showNextToast. When nothing is
 * current, showNextToast shows the queue head. Otherwise it compares the head with the current
 * toast and swaps them when the head has a longer duration, or an equal duration and a higher
 * priority. Dismissing the current toast clears it and shows the next one.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.PriorityQueue

class ToastMessageEventsHandler(
    weakMapWidget: WeakReference<PTRMapWidgetFragment>,
) : ToastMessageEventsListener {

    private val mapWidgetRef = weakMapWidget
    private var currentToast: ToastMessageModel? = null
    /**
     * With no comparator given, the queue orders messages by ToastMessageModel's natural ordering.
     */
    private var toastQueue: PriorityQueue<ToastMessageModel> = PriorityQueue()

    /**
     * Swaps in another queue object, and all later calls read and modify that object directly.
     */
    internal fun setToastMessages(value: PriorityQueue<ToastMessageModel>) {
        toastQueue = value
    }

    internal fun getToastMessages(): PriorityQueue<ToastMessageModel> {
        return toastQueue
    }

    fun setCurrentDisplayedToastMessage(value: ToastMessageModel?) {
        currentToast = value
    }

    fun getCurrentDisplayedToastMessage(): ToastMessageModel? {
        return currentToast
    }

    /**
     * It is synchronized like the public entry points that call it. The lock is reentrant, so the
     * recursive call below does not block.
     */
    @Synchronized
    private fun showNextToast() {
        val mapWidgetFragment = mapWidgetRef.get()

        if (mapWidgetFragment == null) {
            Plog.w("map widget is null")
            return
        }

        // An empty queue hides the fragment's toast without clearing currentToast.
        if (toastQueue.isEmpty()) {
            mapWidgetFragment.hideToastMessage()
            Plog.v("no toast message to show")
            return
        }

        val currentToastMessage = currentToast

        if (currentToastMessage == null) {
            val nextToast = toastQueue.poll()

            if (nextToast == null) {
                Plog.v("no toast message to show")
                return
            }

            currentToast = nextToast
            mapWidgetFragment.showToastMessage(nextToast)
        } else {
            // The head is removed, not peeked. Whichever of it and the current toast loses is put
            // back in the queue.
            val peek = toastQueue.poll()

            if (peek == null) {
                Plog.v("no toast message to show")
                return
            }

            // Expired heads are discarded and the next head is tried recursively, and a duration
            // of 0 never expires. Example: a message created 5000 ms ago is dropped if its
            // duration is 3000 and kept if its duration is 0.
            val timePassedForPeek = System.currentTimeMillis() - peek.creationTime

            if (timePassedForPeek >= peek.duration && peek.duration != 0L) {
                Plog.v("toast message is too old: $peek, age: $timePassedForPeek, duration: ${peek.duration}")
                showNextToast()
                return
            }

            // Duration is compared before priority. A current toast with duration 3000 and
            // priority 1 loses to a head with 3000 and 2, but a head with 2000 and priority 9
            // loses to it.
            if (peek.duration > currentToastMessage.duration || (peek.duration == currentToastMessage.duration && peek.priority > currentToastMessage.priority)) {
                Plog.v("peeked message: $peek is more important than: $currentToastMessage")
                toastQueue.add(currentToastMessage)

                currentToast = peek
                mapWidgetFragment.showToastMessage(peek)
            } else {
                Plog.v("current: $currentToastMessage is more important than: $peek so keep going")
                toastQueue.add(peek)
            }
        }
    }

    @Synchronized
    override fun onToastMessage(toastMessage: ToastMessageModel) {
         // Calls made off the UI thread are reposted through dispatchToastMessage and return at
         // once. The message is dropped if the fragment is already gone.
         if (!PointrExecutor.isUiThread()){
             mapWidgetRef.get()?.executor?.runOnUiThread { dispatchToastMessage(toastMessage) }
             return
         }

        // The loop runs until no equal message and no message of the same type is left, so after
        // the add each type has one queued entry.
        while (toastQueue.remove(toastMessage) || toastQueue.removeAll { it.type == toastMessage.type }) {
            // remove every queued message equal to or sharing the type of the new one
        }

        // A shown toast of the same type is cleared without being hidden here, so showNextToast
        // treats the slot as free and shows the queue head.
        if (currentToast?.type == toastMessage.type) {
            Plog.v("another instance of toast message is shown. Lets hide the previous one")
            currentToast = null
        }

        if (currentToast == toastMessage) {
            Plog.v("toast message is already shown: $toastMessage")
            return
        }

        val result = toastQueue.add(toastMessage)

        if (result) {
            Plog.v("toast message queued: $toastMessage, queue size: ${toastQueue.size}")
            showNextToast()
        } else {
            Plog.v("toast message not queued: $toastMessage")
        }
    }

    private fun dispatchToastMessage(toastMessage: ToastMessageModel){
        this.onToastMessage(toastMessage)
    }

    @Synchronized
    override fun onToastMessageDismissed(toastMessage: ToastMessageModel) {
        Plog.v("toast message dismissed: $toastMessage")

        if (currentToast == toastMessage) {
            Plog.v("current displayed toast message is dismissed: $currentToast")
            currentToast = null

            Plog.v("show next toast message")
            showNextToast()
        } else {
            toastQueue.remove(toastMessage)
        }
    }

    override fun onToastMessageShown(toastMessage: ToastMessageModel) {
        Plog.v("toast message shown: $toastMessage")
    }

    override fun onToastMessageTapped(toastMessage: ToastMessageModel) {
        Plog.v("toast message tapped: $toastMessage")
        // Tapping runs the message's own action. The toast is not dismissed here.
        toastMessage.action.invoke()
    }
}
