/*
 * Base fragment that inflates an optional layout and runs its subclass hooks only once a Pointr
 * instance exists. onViewCreated sets isPointrAvailable when Pointr.getPointr() returns an
 * instance and then calls handleOnActivityCreated, and onResume and onStop call their hooks only
 * after that flag is set. It also offers toast, colour and keyboard helpers that tolerate a
 * detached fragment.
 */
package com.brabevel.core.map.views.helper_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils

abstract class PTRFragment(private val layoutResourceId: Int? = null) : Fragment() {

    protected var isPointrAvailable: Boolean = false

    internal open fun handleOnActivityCreated(bundle: Bundle?) {

    }

    /**
     * Keeps the session's preferred language in step with the device: when the language of the
     * first configured locale differs from currentUserSession?.preferredLanguage, that locale is
     * passed to setPreferredLocale. Nothing happens when there is no Pointr instance or the locale
     * list is empty.
     */
    protected open fun handleOnResume() {
        context?.resources?.configuration?.locales?.let { locales ->
            Pointr.getPointr()?.userManager?.apply {
                if (!locales.isEmpty && locales[0].language != currentUserSession?.preferredLanguage) {
                    setPreferredLocale(requireActivity(), locales[0], true)
                }
            }
        }
    }

    protected open fun handleOnStop() {

    }

    /**
     * @param resourceId: String resource id
     */
    fun toast(resourceId: Int) {
        toast(getString(resourceId))
    }

    /**
     * @param message: String
     */
    fun toast(message: String?) {
        // Does nothing when the fragment is detached, and a null message appears as the text null
        // because of the string concatenation.
        context?.let {
            Toast.makeText(it, "" + message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * @param colorId: color resource id
     */
    fun getColor(colorId: Int): Int {
        // Returns 0 when the fragment has no context.
        return this.context?.let { ContextCompat.getColor(it, colorId) } ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no layout id the fragment has no view, so onViewCreated is not called and the
        // Pointr hooks stay disabled.
        return layoutResourceId?.let {
            inflater.inflate(it, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (pointr == null) {
            Plog.w("Pointr is null. Did you call Pointr.with(Context applicationContext, LicenseKey licenseKey) before?")
            return
        }

        isPointrAvailable = true
        handleOnActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        if (isPointrAvailable) {
            handleOnResume()
        }
    }

    override fun onStop() {
        super.onStop()

        if (isPointrAvailable) {
            handleOnStop()
        }
    }

    val pointr: Pointr?
        get() = Pointr.getPointr()

    /**
     * @param et: EditText field which has focus
     */
    fun showKeyboard(et: EditText) {
        Utils.showKeyboard(et)
    }

    /**
     * Hide keyboard from the window
     */
    fun hideKeyboard() {
        Utils.hideKeyboard(view)
    }
}
