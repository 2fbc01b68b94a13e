/*
 * Renders what the current activity and its showing dialog display, both as text and as a PNG
 * picture. text() walks the decor view tree depth-first and writes a line for each shown TextView
 * with text and for each visible tab. It then does the same for the latest Robolectric dialog if
 * that dialog is showing. png() draws the decor view onto a white bitmap and draws the dialog's
 * decor view centred over it.
 */
package co.qualerex.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationBarView
import java.io.File
import org.robolectric.shadows.ShadowDialog

/**
 * What the screen shows: the text of the visible views of the activity and of the dialog on top,
 * and a picture of both.
 */
object Screen {
    fun text(activity: Activity): String = buildString {
        appendLine("[${activity.javaClass.simpleName}]")
        collect(activity.window.decorView, this)
        dialog()?.let { dialog ->
            appendLine("[dialog]")
            collect(dialog.window!!.decorView, this)
        }
    }

    fun png(activity: Activity, file: File) {
        val root = activity.window.decorView
        // An unlaid view has a width and height of 0, so the picture falls back to 1080 by 1920.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { view ->
            canvas.save()
            // This centres the dialog: with a screen width of 1080 and a dialog width of 800, it
            // shifts the dialog 140 px right.
            canvas.translate(((width - view.width) / 2).toFloat(), ((height - view.height) / 2).toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Only the most recently created dialog is considered, and only while it is still showing.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun collect(view: View, out: StringBuilder) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown) return
        if (view is NavigationBarView) {
            // Tabs, with the badge each one shows.
            for (i in 0 until view.menu.size()) {
                val item = view.menu.getItem(i).takeIf { it.isVisible } ?: continue
                val badge = view.getBadge(item.itemId)?.takeIf { it.isVisible }
                // A badge with a number shows that number in brackets; a badge without one shows a
                // dot.
                out.appendLine("tab: ${item.title}" + (badge?.let { if (it.hasNumber()) " [${it.number}]" else " [•]" } ?: ""))
            }
            return
        }
        if (view is TextView && view.text.isNotBlank()) out.appendLine(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
