/*
 * Gives plain fragments the same binding lifecycle as the bottom sheet base. onCreateView inflates
 * with the constructor's function and stores the binding, onDestroyView clears it, and binding and
 * requireBinding both read it.
 */
package co.qualerex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view comes from a generated binding. [binding] is there from onCreateView
 * until onDestroyView.
 */
abstract class BindingFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : Fragment() {

    private var _binding: B? = null

    val binding: B
        get() = requireBinding()

    /**
     * Throws IllegalStateException outside the view's lifetime, for example in a callback that
     * arrives after onDestroyView.
     */
    fun requireBinding(): B =
        _binding ?: throw IllegalStateException("Binding of $this is used outside its view's lifetime")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = inflate(inflater, container, false)
        _binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

/**
 * Alternative names for BindingFragment; all three are the same type.
 */
typealias BaseFragment<B> = BindingFragment<B>
typealias BaseBindingFragment<B> = BindingFragment<B>
typealias VBFragment<B> = BindingFragment<B>
