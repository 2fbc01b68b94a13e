/*
 * Extension helpers that use a fragment's fully qualified class name as its fragment-manager tag
 * and show dialog fragments under that tag.
 */
package co.qualerex

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

fun Fragment.getFragmentTag(): String {
    return javaClass.getTagName()
}

fun Class<out Fragment>.getTagName(): String = name

val KClass<out Fragment>.tag: String
    get() = java.getTagName()

fun DialogFragment.showDialog(fragmentManager: FragmentManager) {
    show(fragmentManager, getFragmentTag())
}

fun DialogFragment.showDialogOrAdd(
    fragmentManager: FragmentManager,
    useAdd: Boolean
) {
    // The add path commits allowing state loss, so it can run after state is saved, while showNow
    // commits synchronously instead.
    if (useAdd) {
        fragmentManager.beginTransaction().add(this, getFragmentTag()).commitAllowingStateLoss()
    } else {
        showNow(fragmentManager, getFragmentTag())
    }
}
