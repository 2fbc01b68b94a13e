/*
 * Decides when the left-site check-out dialog is shown on, or dismissed from, the foreground
 * FragmentActivity. Two flags drive this: siteLeft marks that the site was left, and dialogShown
 * keeps the dialog from reopening within one left-site event. onLeftSite, reset and pass-state
 * changes update the flags and post a check to the main thread. Every resumed activity reruns the
 * same decision, so the dialog follows the user from one activity to the next.
 */
package co.qualerex.location.geofence

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.qualerex.ForegroundTracker
import co.qualerex.getFragmentActivity
import co.qualerex.pass.CheckOutDialogFragment
import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.PassActive
import co.qualerex.pass.PassController
import co.qualerex.site.checkout.CheckOutTrigger
import util.ActivityCallbacks
import util.registerActivityCallbacks
import logging.Logger
import rx.applySchedulers
import streams.autoDisposed

class CheckOutDialogController(context: Context,
                               private val appState: ForegroundTracker,
                               passManager: PassController) {

    private val logger = Logger(CheckOutDialogController::class.java.name)
    private var dialogShown = false
    private var siteLeft = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        registerActivityCallbacks(context, object : ActivityCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                showDialog(activity)
            }
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
        // A visibility change while the site is left clears dialogShown, so the next resume or
        // check shows the dialog again.
        appState.observeVisibility().applySchedulers().autoDisposed().subscribe { acceptBoolean(it) }

        passManager.observeDistinctState().autoDisposed().subscribe { acceptPassState(it) }
    }

    private fun acceptBoolean(it: Boolean) {
        if (siteLeft) {
            dialogShown = false
        }
    }

    private fun acceptPassState(it: CheckOutResult) {
        // Any state other than PassActive clears both flags, so the next check dismisses an open
        // dialog.
        if (it !is PassActive) {
            logger.debug("it !is CheckedIn :: resetting shown left site dialog state")
            dialogShown = false
            siteLeft = false
            scheduleDialogCheck()
        }
    }

    private fun scheduleDialogCheck() {
        // Posting to the main looper runs the check on the UI thread after the current callback
        // returns.
        handler.post {
            showIfAvailable()
        }
    }

    private fun showIfAvailable() {
        val activity = appState.getFragmentActivity()
        if (activity != null) {
            showDialog(activity)
        }
    }

    private fun showDialog(activity: Activity) {
        // Only a FragmentActivity can host the dialog fragment, so other activities are skipped.
        if (activity !is FragmentActivity) return

        // Once the site is left, only the first check shows the dialog; when it is not left, any
        // open dialog is dismissed.
        if (siteLeft) {
            if (!dialogShown) {
                dialogShown = true
                CheckOutDialogFragment.show(activity, CheckOutTrigger.DIALOG)
            }
        } else {
            CheckOutDialogFragment.dismiss(activity)
        }
    }

    fun reset() {
        siteLeft = false
        dialogShown = false
        scheduleDialogCheck()
    }

    fun onLeftSite() {
        siteLeft = true
        dialogShown = false
        scheduleDialogCheck()
    }
}
