/*
 * Robolectric Compose tests of shared UI pieces: the snackbar host that shows typed messages, the
 * AsyncContent placeholder that switches between data and error, and the empty-state notice chosen
 * from an exception's cause.
 */
package uikit

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.snackbar.CustomSnackbarHost
import app.snackbar.showSnackbar
import co.qualerex.compose.snackbar.SnackbarType
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import placeholder.AsyncContent
import java.io.IOException
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import ui.empty.EmptyNotice

@RunWith(RobolectricTestRunner::class)
class UiKitTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun typedSnackbarShowsTheMessageWithoutItsTypePrefix() {
        val host = SnackbarHostState()
        compose.setContent { CustomSnackbarHost(host) }
        // The message is shown from a coroutine outside composition; the Indefinite duration keeps
        // it on screen while waitForIdle lets the UI settle.
        MainScope().launch { host.showSnackbar(SnackbarType.Error, "Upload failed", SnackbarDuration.Indefinite) }
        compose.waitForIdle()
        compose.onNodeWithText("Upload failed").assertExists()
        // The raw text, with the type name and || in front of it, must not reach the screen; only
        // the message may.
        compose.onNodeWithText("ERROR||Upload failed").assertDoesNotExist()
    }

    @Test
    fun errorShowsOnlyWhileThereIsNoData() {
        var data by mutableStateOf<String?>(null)
        compose.setContent {
            AsyncContent(
                data = data,
                error = "offline",
                content = { Text("data $it") },
                errorContent = { Text("error $it") },
            )
        }
        compose.onNodeWithText("error offline").assertExists()
        // Changing the state triggers recomposition; once data is present its content replaces the
        // error, even though error stays set.
        data = "ready"
        compose.waitForIdle()
        compose.onNodeWithText("data ready").assertExists()
        compose.onNodeWithText("error offline").assertDoesNotExist()
    }

    @Test
    fun connectionFailureGetsTheNetworkNotice() {
        // The IOException is only the cause of the RuntimeException, so the notice must look
        // through the outer exception to pick the connection message.
        compose.setContent { EmptyNotice(RuntimeException(IOException("reset")), onButtonClick = {}) }
        compose.onNodeWithText("No connection").assertExists()
    }
}
