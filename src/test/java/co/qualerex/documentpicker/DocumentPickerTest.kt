/*
 * Drives the profile-photo picker through its gallery, camera and delete actions. The test acts as
 * the external gallery, camera and crop apps: it takes each started intent from the Robolectric
 * shadow activity, writes image bytes where that intent points, and returns RESULT_OK. The apps
 * must be answered in the order the picker launches them: the gallery or camera first, then crop.
 * Each test clears FileProvider's cached roots before it runs, so content URIs resolve against
 * that test's directories.
 */
package co.qualerex.documentpicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import co.qualerex.myprofile.ProfileTestBase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The profile photo through the document picker: the system's gallery and crop apps are the device, handing results back. */
class DocumentPickerTest : ProfileTestBase() {

    /** FileProvider keeps its roots in a static map; each Robolectric test has another data directory. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    @Test
    fun aGalleryImageIsCroppedAndBecomesTheProfilePhotoThenIsDeleted() {
        // The returned user is polled later, since its photo field changes only after an upload
        // finishes.
        val user = logIn("dee@example.com")
        val activity = openProfile().requireActivity()
        // The picker sheet opens asynchronously, so the next step waits for its options before
        // clicking.
        compose.onNodeWithText("Profile photo").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Choose from gallery").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Take photo").assertExists()
        compose.onNodeWithText("Choose from gallery").performClick()

        // This takes the gallery launch from the shadow's queue of started activities. The picker
        // started it for a result, so receiveResult can send the reply back to the same caller.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        // This 40×30 PNG in the cache directory is the gallery's pick, returned as the result's
        // data URI.
        val picked = File(activity.cacheDir, "picked.png").apply { writeBytes(png(40, 30)) }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The picker then starts the crop app, which is answered with a 30×30 PNG written to the
        // crop's output file.
        answer(activity, "com.android.camera.action.CROP", png(30, 30))

        await { user.photo != null }
        assertNotNull(user.photo)

        // With a photo, the picker offers to delete it.
        await { compose.onAllNodesWithText("Profile photo").fetchSemanticsNodes().isNotEmpty() }
        // The sheet is opened a second time, now that the user has a photo.
        compose.onNodeWithText("Profile photo").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Delete photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Delete photo").performClick()
        await { user.photo == null }
    }

    @Test
    fun aCameraPhotoOverTheLimitIsShrunkBeforeItIsUploaded() {
        val user = logIn("eve@example.com")
        val activity = openProfile().requireActivity()
        // CAMERA is granted up front, so "Take photo" goes straight to the camera. The last test
        // relies on the opposite case, where no permission has been granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        compose.onNodeWithText("Profile photo").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Take photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Take photo").performClick()

        // A valid 30×30 PNG is followed by 6 MiB of padding. That puts the file above the 5 MiB
        // bound that the final assertion checks.
        val big = png(30, 30) + ByteArray(6 * 1024 * 1024)
        answer(activity, MediaStore.ACTION_IMAGE_CAPTURE, big)
        answer(activity, "com.android.camera.action.CROP", big)

        await { user.photo != null }
        // The stand-in names the photo by the size of the upload it was sent.
        assertTrue(user.photo!!.substringAfterLast('/').toInt() < 5 * 1024 * 1024)
    }

    @Test
    fun takePhotoBeforeTheCameraWasEverAskedForAsksForIt() {
        logIn("fay@example.com")
        val activity = openProfile().requireActivity()
        compose.onNodeWithText("Profile photo").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Take photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Take photo").performClick()

        // The system's permission dialog, not the app's settings page.
        await { shadowOf(activity).lastRequestedPermission != null }
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    /** The app [action] was started for writes [bytes] to the file behind the content address it was given, and reports success. */
    private fun answer(activity: Activity, action: String, bytes: ByteArray) {
        var started: Intent? = null
        // started keeps a found intent across polls, because nextStartedActivity removes each
        // intent it returns. The sequence drains the queue until null or until an intent with this
        // action appears. Any intent with another action that comes before it is dropped.
        await { started = started ?: generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }; started != null }
        @Suppress("DEPRECATION")
        val output = started!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The bytes go to the cache-directory file named by the URI's last path segment, so that
        // name must match the provider's cache file.
        File(activity.cacheDir, output.lastPathSegment!!).writeBytes(bytes)
        // The result intent is empty; the image travels only through the output file.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent())
    }

    /**
     * This encodes a blank ARGB bitmap of the given size. The quality argument has no effect on
     * PNG output.
     */
    private fun png(width: Int, height: Int): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
