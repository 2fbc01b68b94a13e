/*
 * Returns the current activity only while resumed and only if it is a FragmentActivity, else null.
 */
package co.qualerex

import androidx.fragment.app.FragmentActivity

fun ForegroundTracker.getFragmentActivity(): FragmentActivity? {
    return if (resumed) {
        val activity = currentActivity
        activity as? FragmentActivity
    } else {
        null
    }
}
