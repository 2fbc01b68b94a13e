/*
 * Places a new ComposeView in the container that draws the message screen from the state flow. It
 * then suspends while collecting one-off events until the calling coroutine ends. A Sent event
 * shows a short toast and navigates up. A Failed event shows a long toast with the mapped error
 * text and leaves the dialog open.
 */
package co.qualerex.hostapprovals.details.directmessage

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavController
import app.hostdetails.DirectMessageScreen
import app.snackbar.errorMessageRes
import co.qualerex.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Shows the message form in [container]; a sent message closes the dialog, a failure is shown as a toast. */
suspend fun collectDirectMessageState(
    state: StateFlow<DirectMessageViewModel.State>,
    events: Flow<DirectMessageViewModel.Event>,
    root: ViewGroup,
    container: FrameLayout,
    navController: NavController,
    onMessageChange: (String) -> Unit,
    onSendClick: () -> Unit,
) {
    // Old content is removed first, so running this again leaves only one screen in the container.
    container.removeAllViews()
    container.addView(ComposeView(root.context).apply {
        setContent {
            val current by state.collectAsState()
            DirectMessageScreen(
                visitorName = current.visitorName,
                message = current.message,
                sending = current.isSending,
                onMessageChange = onMessageChange,
                onCancelClick = { navController.navigateUp() },
                onSendClick = onSendClick,
            )
        }
    })
    // Suspends here for as long as the event flow and the caller's scope last. Code placed after
    // this call would only run once collection ends.
    events.collect { event ->
        when (event) {
            DirectMessageViewModel.Event.Sent -> {
                Toast.makeText(root.context, R.string.direct_message_sent, Toast.LENGTH_SHORT).show()
                navController.navigateUp()
            }
            is DirectMessageViewModel.Event.Failed ->
                Toast.makeText(root.context, event.exception.errorMessageRes(), Toast.LENGTH_LONG).show()
        }
    }
}
