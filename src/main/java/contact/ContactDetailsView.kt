package contact

import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.NavController
import co.qualerex.R
import kotlinx.coroutines.flow.Flow

/**
 * Shows each way of reaching the visitor as a button in [root] (picking one hands it to
 * [onAction]), and a cancel button that closes the dialog.
 */
suspend fun collectContactDetails(
    flow: Flow<ContactDetails>,
    root: ViewGroup,
    navController: NavController,
    onDirectMessage: () -> Unit,
    onAction: (ContactDetails.Action) -> Unit,
) {
    flow.collect { details ->
        root.removeAllViews()
        for (action in details.actions) {
            val text = when (action) {
                is ContactDetails.Action.Dial -> R.string.contact_call
                is ContactDetails.Action.Sms -> R.string.contact_sms
                is ContactDetails.Action.Email -> R.string.contact_email
            }
            root.addView(Button(root.context).apply {
                this.text = root.context.getString(text, action.value)
                setOnClickListener { onAction(action) }
            })
        }
        root.addView(Button(root.context).apply {
            setText(R.string.contact_direct_message)
            setOnClickListener { onDirectMessage() }
        })
        root.addView(Button(root.context).apply {
            setText(R.string.contact_cancel)
            setOnClickListener { navController.navigateUp() }
        })
    }
}
