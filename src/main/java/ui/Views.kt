package ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController

/** Inflater of the view's own context, so inflated layouts take its theme. */
val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

/** Focuses this view and opens the soft keyboard for it. */
fun View.showKeyboard() {
    requestFocus()
    context.getSystemService(InputMethodManager::class.java)?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Closes the soft keyboard this view's window shows. */
fun View.hideKeyboard() {
    context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}

/** Ends the screen's activity. */
fun finish(activity: Activity) {
    activity.finish()
}

/**
 * Title and menu of a screen's toolbar. With [displayHomeAsUp] its up arrow goes back in the
 * screen's navigation; a menu item's id goes to [onMenuItemClick], which returns whether it handled it.
 */
fun Toolbar.setupToolbar(
    titleRes: Int,
    menuResId: Int,
    displayHomeAsUp: Boolean = false,
    onMenuItemClick: (Int) -> Boolean,
) {
    setTitle(titleRes)
    menu.clear()
    inflateMenu(menuResId)
    setOnMenuItemClickListener { onMenuItemClick(it.itemId) }
    setUpNavigation(displayHomeAsUp)
}

/** Title of a screen's toolbar; with [displayHomeAsUp] its up arrow goes back in the navigation. */
fun Toolbar.setupWithNavController(title: CharSequence, displayHomeAsUp: Boolean = false) {
    this.title = title
    setUpNavigation(displayHomeAsUp)
}

private fun Toolbar.setUpNavigation(displayHomeAsUp: Boolean) {
    if (displayHomeAsUp) {
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        setNavigationOnClickListener { it.findNavController().navigateUp() }
    } else {
        navigationIcon = null
        setNavigationOnClickListener(null)
    }
}

/** Makes a `when` over a sealed type an expression, so the compiler checks that it is exhaustive. */
object Do {
    infix fun <T> exhaustive(any: T): T = any
}
