package co.qualerex.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.geometry.Rect as ComposeRect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File

/**
 * A user's walk through the screens by touch: each touch lands at the middle of the control as the screen draws it, on
 * the window on top; each screen is checked for controls and texts that are 0 px, off the screen or drawn in one colour
 * (in the colour of their background, or covered), and its picture and the place of each view are written down.
 */
class Walk(private val out: File, private val idle: () -> Unit) {
    val faults = mutableListOf<String>()
    private var step = 0

    /** The window on top: the activity's, or a dialog, sheet or pop-up over it. */
    fun top(): View = windows().last()

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.filter { it.isShown && it.width > 0 }
    }

    private var before: Pair<String, String>? = null

    /** Touches the control that shows [label] (its text or description) on the window on top. */
    fun tap(label: String) {
        val root = top()
        before = label to describe(root)
        val target = find(root, label) ?: throw AssertionError("'$label' is not on the screen ($step)\n" + describe(root))
        val x = target.centerX(); val y = target.centerY()
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(time, time + 50, action, x, y, 0).also { root.dispatchTouchEvent(it) }.recycle()
        }
        idle()
    }

    /** Checks the screen now shown, and writes its picture and its views' places as [name]. */
    fun check(name: String) {
        step++
        val root = top()
        before?.let { (label, screen) -> if (describe(root) == screen) faults += "$name: the touch on '$label' reached nothing" }
        val screen = Rect(0, 0, root.width, root.height)
        val seen = mutableListOf<String>()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also { it.drawColor(Color.WHITE); root.draw(it) }
        fun fault(what: String, place: Rect) {
            faults += "$name: $what at $place"
        }
        // A part that scrolls may hold a control out of sight, or half in sight; out of a scrolling part, a control is whole on the screen.
        fun checkPlace(what: String, place: Rect, width: Int, height: Int, scrolls: Boolean) {
            seen += "$what $place"
            when {
                width <= 0 || height <= 0 -> fault("$what is 0 px", place)
                !scrolls && !screen.contains(place) -> fault("$what is off the screen", place)
                place.width() == width && place.height() == height && screen.contains(place) && oneColour(bitmap, place) ->
                    fault("$what is one colour", place)
            }
        }
        forEachView(root, false) { view, scrolls ->
            val label = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() } ?: view.contentDescription?.toString()
            val used = label != null || view.hasOnClickListeners() || (view is ImageView && view.drawable != null)
            if (used && view !is ViewGroup || view is TextView && label != null) {
                checkPlace("${view.javaClass.simpleName} ${idName(view)} '${label ?: ""}'", bounds(view), view.width, view.height, scrolls)
            }
            if (view is ViewRootForTest) composeNodes(view) { node, nodeScrolls ->
                val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()
                    ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()
                if (!text.isNullOrBlank() || SemanticsActions.OnClick in node.config) {
                    checkPlace("compose '${text ?: "(control)"}'", node.boundsInWindow.toRect(), node.size.width, node.size.height, scrolls || nodeScrolls)
                }
            }
        }
        out.mkdirs()
        val file = "%02d-%s".format(step, name)
        File(out, "$file.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$file.txt").writeText(seen.joinToString("\n"))
    }

    private fun find(root: View, label: String): ComposeRect? {
        var found: ComposeRect? = null
        // The innermost control that holds the label.
        var control: View? = null
        forEachView(root, false) { view, _ ->
            if (view.isClickable && labelled(view, label) != null) control = view
        }
        control?.let { view ->
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            idle()
            found = bounds(view).let { ComposeRect(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat()) }
        }
        forEachView(root, false) { view, _ ->
            if (view is ViewRootForTest) composeNodes(view) { node, _ ->
                if (found == null && (node.config.getOrNull(SemanticsProperties.Text)?.joinToString() == label ||
                        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString() == label)) {
                    scrollIntoSight(node)
                    found = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { it.id == node.id }.boundsInWindow
                }
            }
        }
        return found
    }

    /** The view itself, or a text in it that the view takes touches for (a tab's label shows on the selected tab only). */
    private fun labelled(view: View, label: String): View? = when {
        view.visibility == View.GONE -> null
        ((view as? TextView)?.text ?: view.contentDescription)?.toString() == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { labelled(view.getChildAt(it), label) }
        else -> null
    }

    /** Scrolls the part that holds [node] until the node is in sight, as a user's swipe would. */
    private fun scrollIntoSight(node: SemanticsNode) {
        var parent = node.parent
        while (parent != null && SemanticsActions.ScrollBy !in parent.config) parent = parent.parent
        val sight = parent?.boundsInWindow ?: return
        val top = node.positionInWindow.y
        val bottom = top + node.size.height
        val by = when {
            bottom > sight.bottom -> bottom - sight.bottom
            top < sight.top -> top - sight.top
            else -> return
        }
        parent.config[SemanticsActions.ScrollBy].action?.invoke(0f, by)
        idle()
    }

    private fun composeNodes(root: ViewRootForTest, each: (SemanticsNode, Boolean) -> Unit) {
        for (node in root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)) {
            var parent = node.parent
            var scrolls = false
            while (parent != null && !scrolls) {
                scrolls = SemanticsProperties.VerticalScrollAxisRange in parent.config ||
                    SemanticsProperties.HorizontalScrollAxisRange in parent.config
                parent = parent.parent
            }
            each(node, scrolls)
        }
    }

    private fun forEachView(view: View, scrolls: Boolean, each: (View, Boolean) -> Unit) {
        if (!view.isShown) return
        each(view, scrolls)
        val inScroll = scrolls || view is ScrollView || view is NestedScrollView || view is HorizontalScrollView ||
            view is RecyclerView || view is AbsListView || view is ViewPager
        if (view !is ViewGroup) return
        // A screen (a fragment's view) stacked over others in its container hides those under it.
        val screen = (0 until view.childCount).lastOrNull { i ->
            view.getChildAt(i).let { it.isShown && it.getTag(androidx.fragment.R.id.fragment_container_view_tag) != null &&
                it.width == view.width && it.height == view.height }
        } ?: 0
        for (i in screen until view.childCount) forEachView(view.getChildAt(i), inScroll, each)
    }

    private fun bounds(view: View): Rect {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    private fun idName(view: View) =
        if (view.id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")

    private fun oneColour(bitmap: Bitmap, place: Rect): Boolean {
        val first = bitmap.getPixel(place.left, place.top)
        for (y in place.top until place.bottom step 2) for (x in place.left until place.right step 2) {
            if (bitmap.getPixel(x, y) != first) return false
        }
        return true
    }

    /** The texts that the window shows. */
    private fun describe(root: View): String = buildString {
        forEachView(root, false) { view, _ ->
            (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { appendLine(it) }
            if (view is ViewRootForTest) composeNodes(view) { node, _ ->
                node.config.getOrNull(SemanticsProperties.Text)?.let { appendLine(it.joinToString()) }
            }
        }
    }

    private fun ComposeRect.toRect() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    private fun ComposeRect.centerX() = (left + right) / 2
    private fun ComposeRect.centerY() = (top + bottom) / 2
}
