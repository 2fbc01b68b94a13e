/*
 * Renders each contact-details value from a flow into a plain view group: a Compose contact menu
 * whose picks become Dial, Email or Sms actions, followed by a cancel button that navigates up.
 * The call suspends and stops only when the flow completes or its coroutine is cancelled.
 */
package contact

import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavController
import app.hostdetails.ContactMenu
import co.qualerex.R
import kotlinx.coroutines.flow.Flow

/**
 * Shows the ways of reaching the visitor as the [ContactMenu] in [root] (picking one hands it to
 * [onAction]), and a cancel button that closes the dialog.
 */
suspend fun collectContactDetails(
    flow: Flow<ContactDetails>,
    root: ViewGroup,
    navController: NavController,
    onDirectMessage: () -> Unit,
    onAction: (ContactDetails.Action) -> Unit,
) {
    // Each emission clears the group first, so only the latest details are shown and the menu
    // always comes before the button.
    flow.collect { details ->
        root.removeAllViews()
        root.addView(ComposeView(root.context).apply {
            setContent {
                ContactMenu(
                    phoneNumber = details.mobile,
                    email = details.email,
                    hideDirectMessage = false,
                    onCallClick = { onAction(ContactDetails.Action.Dial(it)) },
                    onSendEmailClick = { onAction(ContactDetails.Action.Email(it)) },
                    onSendSmsClick = { onAction(ContactDetails.Action.Sms(it)) },
                    onDirectMessageClick = onDirectMessage,
                )
            }
        })
        root.addView(Button(root.context).apply {
            setText(R.string.contact_cancel)
            setOnClickListener { navController.navigateUp() }
        })
    }
}
