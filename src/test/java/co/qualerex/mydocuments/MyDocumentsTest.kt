/*
 * Walks the profile tab's document flow end to end under Robolectric. The test plays the system
 * file browser and crop app itself by answering the activities the app starts, then fills the form
 * and uploads. It then checks the record kept for the user, opens the viewer and deletes the
 * document. Every step waits with await for the next UI state, because the work finishes
 * asynchronously.
 */
package co.qualerex.mydocuments

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.core.content.FileProvider
import org.junit.Before
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasAnyAncestor
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.qualerex.myprofile.ProfileTestBase
import co.qualerex.mydocuments.viewer.DocumentViewModel
import co.qualerex.mydocuments.viewer.DocumentViewerFragment
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My documents from the profile tab: an insurance document (an image) is uploaded, listed as waiting for approval, viewed and deleted. */
class MyDocumentsTest : ProfileTestBase() {
    /** FileProvider keeps its roots in a static map; each Robolectric test has another data directory. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * An image is picked, cropped, dated, agreed to and uploaded, then shown as waiting for
     * approval, downloaded by the viewer and deleted from its row menu.
     */
    @Test
    fun anInsuranceDocumentIsUploadedListedViewedAndDeleted() {
        val user = logIn("flo@example.com")
        val profile = openProfile()
        val activity = profile.requireActivity()
        compose.onNodeWithText("My documents").performScrollTo().performClick()
        await { compose.onAllNodesWithTag("addInsurance").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("addInsurance").performClick()

        // The file comes from the document picker, which hands on what the system's file browser returns.
        await { compose.onAllNodesWithTag("addDocument").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("addDocument").performClick()
        await { compose.onAllNodesWithText("Browse for a PDF").fetchSemanticsNodes().isNotEmpty() }
        // The choice dialog offers both kinds; the image path is the one that leads to the crop
        // step.
        compose.onNodeWithText("Browse for an image").performClick()
        val image = png()
        val picked = File(activity.cacheDir, "policy.png").apply { writeBytes(image) }
        // The browse request must ask for images, and the result hands back a file URI in the
        // cache directory.
        val browse = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", browse.intent.type)
        shadowOf(activity).receiveResult(browse.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The picker has the image cropped by the system's crop app, which writes it where it is told.
        var crop: Intent? = null
        // nextStartedActivity consumes queued intents, so the sequence drains them until the crop
        // intent turns up; the elvis keeps a found intent so later polls stop draining.
        await { crop = crop ?: generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == "com.android.camera.action.CROP" }; crop != null }
        @Suppress("DEPRECATION")
        val output = crop!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes the image into the cache directory under the output URI's last path
        // segment, where it expects the app to read the cropped file.
        File(activity.cacheDir, output.lastPathSegment!!).writeBytes(image)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        await { compose.onAllNodesWithTag("image").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("Expiry date").performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The dialog counts months from zero, so 5 is June, which the stored expiry check below
        // expects.
        dialog.updateDate(2031, 5, 30)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.onNodeWithText("I agree", substring = true).performScrollTo().performClick()
        // Waits until the Upload button no longer carries the Disabled semantics property, which
        // requires the date and the agreement.
        await { compose.onNodeWithText("Upload").fetchSemanticsNode().config.contains(androidx.compose.ui.semantics.SemanticsProperties.Disabled).not() }
        compose.onNodeWithText("Upload").performScrollTo().performClick()

        // Back on the list: the uploaded document waits for approval.
        await { compose.onAllNodesWithText("Waiting for approval").fetchSemanticsNodes().isNotEmpty() }
        // Exactly one document is stored, in category insurance with file type IMAGE.
        assertEquals(listOf("insurance" to "IMAGE"), user.documents.map { it["category"] to it["fileType"] })
        // Only the first ten characters, the date part of the stored timestamp, are compared.
        assertEquals("2031-06-30", (user.documents.single()["expiryDate"] as String).take(10))

        // The viewer downloads the file that was uploaded.
        compose.onNodeWithTag("insurance").performClick()
        var viewer: DocumentViewerFragment? = null
        await {
            // The viewer is ready once its view model state holds a downloaded file.
            viewer = profile.parentFragmentManager.fragments.filterIsInstance<DocumentViewerFragment>().firstOrNull()
            viewer?.let { ViewModelProvider(it as Fragment)[DocumentViewModel::class.java].currentState.file } != null
        }
        // The downloaded bytes must equal the PNG that was uploaded.
        assertArrayEquals(image, ViewModelProvider(viewer!! as Fragment)[DocumentViewModel::class.java].currentState.file!!.readBytes())
        // Up, from the viewer's top bar.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()

        await { compose.onAllNodesWithTag("menuIcon", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The unmerged tree is needed because merged semantics hide the icon's own tag inside the
        // row.
        compose.onNode(hasTestTag("menuIcon") and hasAnyAncestor(hasTestTag("insurance")), useUnmergedTree = true).performClick()
        await { compose.onAllNodesWithText("Delete").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Delete").performClick()
        // Deletion is complete once the user's document list is empty and the add button is back.
        await { user.documents.isEmpty() && compose.onAllNodesWithTag("addInsurance").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun png(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        // A 30 by 20 bitmap as PNG; PNG is lossless, so the quality argument has no effect.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
