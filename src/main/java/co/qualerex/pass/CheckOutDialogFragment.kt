/*
 * Shows a yes/no dialog that, on confirm, asks the app-wide PassController to check out with the
 * trigger it was opened for. The companion's show and dismiss find the dialog by a fixed tag, and
 * show does nothing when a fragment with that tag is already there.
 */
package co.qualerex.pass

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.injection.SingletonComponent
import app.res.R
import co.qualerex.site.checkout.CheckOutTrigger
import dagger.hilt.EntryPoints

/** Asks whether to check out of the current pass's site, once the user has left it. */
class CheckOutDialogFragment : DialogFragment() {

    private val passController: PassController
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java).passController()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The trigger travels as its enum name and is read back with valueOf; the argument must be
        // present.
        val trigger = CheckOutTrigger.valueOf(requireArguments().getString(TRIGGER)!!)
        // Without an active pass, the site name in the message is empty.
        val siteName = passController.getActivePass()?.siteDetailsResponse?.name.orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.check_out_dialog_title)
            .setMessage(getString(R.string.check_out_dialog_message, siteName))
            .setPositiveButton(R.string.check_out) { _, _ -> passController.requestCheckOut(trigger) }
            .setNegativeButton(R.string.check_out_dialog_cancel, null)
            .create()
    }

    companion object {
        private const val TAG = "checkOutDialog"
        private const val TRIGGER = "trigger"

        fun show(activity: FragmentActivity, trigger: CheckOutTrigger) {
            val fragments = activity.supportFragmentManager
            // Showing after state is saved would throw, so the call is skipped instead.
            if (fragments.findFragmentByTag(TAG) != null || fragments.isStateSaved) return
            CheckOutDialogFragment().apply { arguments = bundleOf(TRIGGER to trigger.name) }.show(fragments, TAG)
        }

        fun dismiss(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }
}
