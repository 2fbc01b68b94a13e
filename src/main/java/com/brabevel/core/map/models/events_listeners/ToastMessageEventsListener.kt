package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel

/**
 * All four callbacks receive the same ToastMessageModel type. The empty defaults let a listener
 * observe a single stage, such as dismissal or a tap.
 */
interface ToastMessageEventsListener : PTRListener {

    /**
     * Triggered when a toast message is about to be shown.
     *
     * @param toastMessage The toast message to be shown.
     */
    fun onToastMessage(toastMessage: ToastMessageModel) {

    }

    /**
     * Triggered when a toast message is shown.
     *
     * @param toastMessage The toast message shown.
     */
    fun onToastMessageShown(toastMessage: ToastMessageModel) {

    }

    /**
     * Triggered when a toast message is dismissed.
     *
     * @param toastMessage The toast message dismissed.
     */
    fun onToastMessageDismissed(toastMessage: ToastMessageModel) {

    }

    /**
     * Triggered when a toast message is tapped.
     *
     * @param toastMessage The toast message tapped.
     */
    fun onToastMessageTapped(toastMessage: ToastMessageModel) {

    }
}
