/*
 * Inflates the sheet's view with the constructor's inflate function and keeps the binding while
 * the view exists. It drops the binding when the view is destroyed, so the sheet holds no view
 * after that.
 */
package co.qualerex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet whose view comes from a generated binding, there from onCreateView until onDestroyView. */
abstract class BindingBottomSheetDialogFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : BottomSheetDialogFragment() {

    private var _binding: B? = null

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView.
     */
    val binding: B
        get() = _binding ?: throw IllegalStateException("Binding of $this is used outside its view's lifetime")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
