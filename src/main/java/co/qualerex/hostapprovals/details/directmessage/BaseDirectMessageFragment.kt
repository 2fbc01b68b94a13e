/*
 * Gives a dialog fragment a view built from a binding. The subclass passes in the binding's
 * inflate function, the binding is stored when the view is created, and it is dropped when the
 * view is destroyed.
 */
package co.qualerex.hostapprovals.details.directmessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** A dialog whose view comes from a generated binding. [binding] is there from onCreateView until onDestroyView. */
abstract class BaseDirectMessageFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : DialogFragment() {

    /**
     * Set to null in onDestroyView so the view tree can be collected while the fragment instance
     * stays alive.
     */
    private var _binding: B? = null

    /**
     * Reading the binding outside the view's lifetime throws IllegalStateException instead of
     * returning a stale binding.
     */
    val binding: B
        get() = checkNotNull(_binding) { "Binding of $this is used outside its view's lifetime" }

    /**
     * attachToParent is false because the returned root is added to the container by the fragment
     * machinery, not by the inflater.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
