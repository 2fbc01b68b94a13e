/*
 * Shows a contact dialog for one visitor, built from the navigation argument data. Inside a
 * coroutine tied to the view's lifecycle, the data is copied into a ContactDetails and passed as a
 * one-item flow to collectContactDetails, together with the root view and the nav controller. Two
 * callbacks come back. The direct-message callback swaps this dialog for the message dialog. The
 * action callback turns the chosen call, SMS or email action into an Intent, launches it and then
 * closes the dialog.
 */
package co.qualerex.hostapprovals.details.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import co.qualerex.BindingFragment
import co.qualerex.R
import co.qualerex.hostapprovals.details.directmessage.DirectMessageArgs
import co.qualerex.hostapprovals.details.directmessage.DirectMessageDialogData

import contact.ContactDetails
import contact.ContactDetails.Action
import contact.ContactDialogArgs
import contact.collectContactDetails

import databinding.ContactDialogFragmentBinding

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

/**
 * Dialog to initiate a call, sms or email to the visitor's contact details.
 */
class ContactDialogFragment :
    BindingFragment<ContactDialogFragmentBinding>(ContactDialogFragmentBinding::inflate) {

    private val logger = LoggerFactory.getLogger(ContactDialogFragment::class.java.name)

    private val args by navArgs<ContactDialogArgs>()

    private fun Action.createIntent(): Intent {
        // Captured because inside the apply block below, this refers to the Intent being built.
        val action = this
        return Intent().apply {
            when (action) {
                is Action.Dial -> {
                    setAction(Intent.ACTION_DIAL)
                    setData(Uri.parse("tel:${action.value}"))
                }

                is Action.Sms -> {
                    setAction(Intent.ACTION_SENDTO)
                    setData(Uri.parse("smsto:${action.value}"))
                }

                is Action.Email -> {
                    setAction(Intent.ACTION_SENDTO)
                    setData(Uri.parse("mailto:${action.value}"))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()

        val data = args.data

        viewLifecycleOwner.lifecycleScope.launch {
            val contactDetails = data.run {
                ContactDetails(
                    passId = passId,
                    visitorName = visitorName,
                    mobile = mobile,
                    email = email,
                )
            }

            val flow = flowOf(contactDetails)

            val directMessage = {
                // The message dialog takes the contact dialog's place: closing it returns to the pass.
                navController.navigate(
                    R.id.approvals_direct_message,
                    DirectMessageArgs(DirectMessageDialogData(data.passId, data.visitorName)).toBundle(),
                    NavOptions.Builder().setPopUpTo(R.id.approvals_contact, true).build(),
                )
            }
            // The handler runs for each chosen action. If no app can handle the intent, the
            // failure is only logged here.
            collectContactDetails(flow, binding.root, navController, onDirectMessage = directMessage) { action ->
                try {
                    startActivity(action.createIntent())
                } catch (e: ActivityNotFoundException) {
                    if (logger.isWarnEnabled) {
                        // Builds the intent a second time just to read its action name for the
                        // message.
                        logger.warn(
                            "No app available to handle ${action.createIntent().action}",
                            e,
                        )
                    }
                }
                // Runs whether or not the launch succeeded, so the dialog closes in both cases.
                navController.navigateUp()
            }
        }
    }
}
