/*
 * Drives the map widget's loading state, component visibility, site detection and error dialogs
 * from widget events. The fragment is held only weakly, so every callback re-reads the reference
 * and does nothing, or logs a warning, once it is gone. Loading start hides the components and
 * shows the loader, and loading end reverses this. A failure is deferred through the fragment's
 * task handler before a dialog is built.
 */
package com.brabevel.core.map.handlers

import android.content.DialogInterface
import com.brabevel.core.R
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

open class MapWidgetEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : MapWidgetEventsListener {

    // Fragment is strongly retained by Android, by weak referencing
    // we are making sure we do not leak for the long-living listeners.
    private val fragmentRef = WeakReference(mapWidgetFragment)

    /**
     * Exposes the weak reference itself rather than the fragment, so callers must also call get()
     * and handle null.
     */
    val mapWidgetFragment: WeakReference<PTRMapWidgetFragment>
        get() = fragmentRef

    override fun onDidStartLoading() {
        fragmentRef.get()?.let {
            it.hideWidgetComponents()
            it.setLoading(true)
        } ?: Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")
    }

    override fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState) {
        fragmentRef.get()?.showDataLoadMessages(ptrDataLoadState)
    }

    override fun onDidEndLoading(zone: String?) {
        fragmentRef.get()?.apply {
            setLoading(false)
            showWidgetComponents()
        }
    }

    /**
     * The caller's callback runs first, and it runs even when the fragment has been released; site
     * detection is triggered only if the map fragment still exists.
     */
    override fun onDidShowComponents(callback: (() -> Unit)?) {
        callback?.invoke()
        fragmentRef.get()?.mapFragment?.invokeSiteDetection()
    }

    override fun onFailure(error: PTRError) {
        fragmentRef.get()?.obReadyTaskHandler?.handle {
            // Re-reads the reference when the deferred task actually runs, because the fragment
            // may have been released between scheduling and execution.
            mapWidgetFragment.get()?.also { fragment ->
                if (error.ptrUIError != null) {
                    fragment.showErrorDialog(error.ptrUIError!!)
                } else {
                    // Turns an action into a dialog click handler that dismisses the dialog first
                    // and ignores the button index.
                    fun dismissAndInvoke(action: () -> Unit): (DialogInterface, Int) -> Unit =
                        { dialogInterface, _->
                            dialogInterface.dismiss()
                            action.invoke()
                        }

                    fun onDismissClicked(dialogInterface: DialogInterface, which: Int) {
                        dialogInterface.dismiss()
                        // Because invoke() returns Unit, the fallback runs only when dismissAction
                        // is null. If the map is then not fully rendered, or there is no map
                        // fragment, every ExitButtonEventsListener is told that the loader exit
                        // button was clicked. A missing binding returns early without notifying
                        // anyone.
                        error.dismissAction?.invoke() ?: run {
                            if (fragment.mapFragment?.isMapFullyRendered != true) {
                                val binding = fragment.mapWidgetBinding ?: return
                                fragment.advertise {
                                    (it as? ExitButtonEventsListener)?.onExitClicked(fragment, binding.loaderExitButton)
                                }
                            }
                        }
                    }

                    // This is null when the error has no retryAction, so the dialog then gets only
                    // the dismiss button.
                    val actionModel = error.retryAction?.run {
                        PTRDialog.PtrDialogButtonModel(fragment.getString(R.string.try_again),
                                dismissAndInvoke(this))
                    }
                    val dismissModel = PTRDialog.PtrDialogButtonModel(fragment.getString(R.string.dismiss),
                            ::onDismissClicked)

                    fragment.showErrorDialog(error, actionModel, dismissModel)
                }
            } ?: Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")
        }
    }

    override fun onMapWidgetWillDisplayPathfinding() {
        // No action
    }

    override fun onMapWidgetWillDismissPathfinding() {
        // No action
    }
}
