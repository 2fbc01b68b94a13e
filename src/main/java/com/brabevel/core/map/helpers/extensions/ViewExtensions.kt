package com.brabevel.core.map.helpers.extensions

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor

/**
 * Inflate a layout from a resource id. Return the inflated view.
 *
 * You don't have to write `LayoutInflator.from(context).inflate(...)`.
 */
fun ViewGroup.inflate(
    resId: Int,
    root: ViewGroup? = this,
    attachToRoot: Boolean = false
): View {
    // root defaults to this view so the layout params are built for this parent; with attachToRoot
    // false, the caller still has to add the view.
    return LayoutInflater.from(context).inflate(resId, root, attachToRoot)
}

/**
 * Get [LayoutInflater] with this view.
 */
fun View.inflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

/**
 * Get color from given color resource ID.
 */
fun View.getColor(@ColorRes colorId: Int) : Int {
    return ContextCompat.getColor(context, colorId)
}

/**
 * Set margins to view.
 */
fun View.setMargins(
    startMargin: Int = 0,
    topMargin: Int = 0,
    endMargin: Int = 0,
    bottomMargin: Int = 0
) {
    // If the params carry no margins, nothing happens and no error is raised.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val p = layoutParams as ViewGroup.MarginLayoutParams
        p.marginStart = startMargin
        p.marginEnd = endMargin
        p.topMargin = topMargin
        p.bottomMargin = bottomMargin
        requestLayout()
    }
}

/**
 * Check if the current view is hidden, return true if [View.getVisibility] is [View.INVISIBLE].
 */
fun View.isHidden() : Boolean {
    // A GONE view is not counted as hidden here.
    return visibility == View.INVISIBLE
}

/**
 * Set visibility to the current view. If given visible value is true, set visibility to [View.VISIBLE]
 * Else set visibility to [View.GONE]
 */
fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setViewVisibleOf")
fun setViewVisible(view: View, visible: Boolean) = view.setViewVisible(visible)

/**
 * Set hidden state to the current view. If given hidden value is true, set visibility to [View.INVISIBLE]
 * Else set visibility to [View.VISIBLE]
 */
fun View.setHidden(hidden: Boolean) {
    visibility = if (hidden) View.INVISIBLE else View.VISIBLE
}

/**
 * Set the text of this textview from resource id.
 */
fun TextView.setTextRes(@StringRes textRes: Int, vararg params: Any) {
    // params fill the placeholders of the string resource.
    text = context.getString(textRes, *params)
}

/**
 * Get the trimmed text value of current [TextView]
 */
fun TextView.trimmedText(): String {
    return this.text.toString().trim()
}

/**
 * Set text color to current TextView via given colorResource
 */
fun TextView.setTextColorRes(@ColorRes colorRes : Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * The single-argument setTextAppearance needs API 23 or later.
 */
fun TextView.setTextAppearanceRes(@StyleRes styleRes: Int) {
    setTextAppearance(styleRes)
}

/**
 * Get screen size as a pair of width and height in pixels.
 */
fun getScreenSize(): Pair<Int, Int> {
    // These are the system display metrics, read without any activity or window.
    val displayMetrics = Resources.getSystem().displayMetrics
    return displayMetrics.widthPixels to displayMetrics.heightPixels
}

/**
 * Show a toast message with the given duration.
 *
 * @param duration Toast display time. Default is [Toast.LENGTH_SHORT]
 */
fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/**
 * Show a toast message from a string resource with the given duration.
 *
 * @param duration Toast display time. Default is [Toast.LENGTH_SHORT]
 */
fun Context.toast(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, textRes, duration).show()
}

/**
 * Show a toast message with the given duration, if the fragment has a context.
 *
 * @param duration Toast display time. Default is [Toast.LENGTH_SHORT]
 */
fun Fragment.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    // When the fragment is not attached its context is null and no toast is shown.
    context?.let { Toast.makeText(it, message, duration).show() }
}

/**
 * Show a toast message from a string resource with the given duration, if the fragment has a context.
 *
 * @param duration Toast display time. Default is [Toast.LENGTH_SHORT]
 */
fun Fragment.toast(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.let { Toast.makeText(it, textRes, duration).show() }
}

/**
 * Convert any [Number] to pixels. Return type is Int.
 *
 * If you have 10.dp, you will get the pixel value of this 10Dp, as [Int].
 */
val Number.px : Int get() {
    // The number is taken as dp; at density 2.0, 10.px is 20, and at density 1.5, 1.5.px is 2.25,
    // truncated to 2.
    return TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
}


/**
 * Set src with tint color.
 */
fun ImageView.setTint(@ColorRes colorRes: Int) {
    setColorFilter(ContextCompat.getColor(this.context, colorRes))
}

/**
 * Set background color from given color resource.
 */
fun View.setBackgroundColorRes(@ColorRes colorResId: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorResId))
}

/**
 * Hide soft keyboard. Send current [View.getWindowToken]
 */
fun hideKeyboard(view: View) {
    // Off the main thread the call is dropped with a warning, not posted to the main thread.
    if (!PointrExecutor.isUiThread()) {
        Plog.w("'hideKeyboard' method should be called in main thread!")
        return
    }
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Flags 0 hide the keyboard even when it was shown explicitly.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Show soft keyboard for the given view. Must be called on the main thread.
 */
fun showKeyboard(view: View) {
    if (!PointrExecutor.isUiThread()) {
        Plog.w("'showKeyboard' method should be called in main thread!")
        return
    }
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Set font to current textView. Font has to be added to resources/font package.
 */
fun TextView.setFont(@FontRes fontId: Int) {
    typeface = ResourcesCompat.getFont(context, fontId)
}

/**
 * Add text change listener to current [EditText]
 */
fun EditText.addTextWatcher(
    watcher: (String) -> Unit
) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?,
            start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?,
            start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Only this callback forwards text: once per edit, with the whole trimmed-free
            // content.
            watcher.invoke(s.toString())
        }

    })
}

/**
 * Clear [EditText] current text.
 */
fun EditText.clearText() {
    // Watchers added with addTextWatcher get an empty string here.
    setText("")
}

/**
 * Set font with given style to current textView. Font has to be added to resources/font package.
 */
fun TextView.setFont(@FontRes fontId: Int, style: Int) {
    setTypeface(ResourcesCompat.getFont(context, fontId), style)
}


/**
 * Set a touch listener to current [View], then forward every interaction to destination [View].
 */
fun View.delegateInteractions(destinationView: View) {
    // The destination's return value is returned, so when it consumes the event this view's own
    // onTouchEvent is skipped.
    setOnTouchListener { _, event -> destinationView.dispatchTouchEvent(event) }
}

/** Shows the view, fading it in from transparent. */
fun View.fadeIn(durationMillis: Long = 300) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(durationMillis).start()
}
