package com.brabevel.core.map.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * layoutResourceId is the layout inflated in onCreateView.
 */
public abstract class PTRFragment public constructor(private val layoutResourceId: Int)
    : Fragment() {

    protected var isPointrAvailable: Boolean = false

    public fun doOnGlobalLayout(view: View, runnable: Runnable) {
        // The listener removes itself after its first callback, so the runnable runs only once, at
        // the next global layout pass.
        val runOnceListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                runnable.run()
                // The observer is fetched from the view again here rather than kept from the time
                // it was registered.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(runOnceListener)
    }

    protected fun getPointr(): Pointr? {
        return Pointr.getPointr()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a Pointr instance, isPointrAvailable stays false, and handleOnStart and
        // handleOnStop are skipped for this fragment.
        if (getPointr() == null) {
            Plog.w("Pointr is null. Did you call Pointr.with(Context applicationContext, LicenseKey licenseKey) before?")
            return
        }

        isPointrAvailable = true
        handleOnActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResourceId, container, false)
    }

    /**
     * This is final so that super is always called and the availability check always applies.
     * Subclasses override handleOnStart instead.
     */
    final override fun onStart() {
        super.onStart()
        if (isPointrAvailable) {
            handleOnStart()
        }
    }

    /**
     * This is final for the same reason. Subclasses override handleOnStop instead.
     */
    final override fun onStop() {
        super.onStop()
        if (isPointrAvailable) {
            handleOnStop()
        }
    }

    /**
     * Called immediately after [onActivityCreated] has been called if the instance of Pointr is available.
     * You are not required to call this manually
     */
    protected open fun handleOnActivityCreated(savedInstanceState: Bundle?) {
        // Stub
    }

    /**
     * Called immediately after [onStart] has been called if the instance of Pointr is available.
     * You are not required to call this manually
     */
    protected open fun handleOnStart() {
        // Stub
    }

    /**
     * Called immediately after [onStop] has been called if the instance of Pointr is available.
     * You are not required to call this manually
     */
    protected open fun handleOnStop() {
        // Stub
    }
}
