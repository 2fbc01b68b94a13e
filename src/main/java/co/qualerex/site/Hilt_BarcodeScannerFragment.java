/*
 * Base fragment for BarcodeScannerFragment that keeps the view-binding setup of
 * BaseViewBindingFragment and adds injection on attach. Attaching builds a Hilt context wrapper
 * once and then calls BarcodeScannerFragmentInjector through the lazily created component manager.
 * Afterwards getContext, inflated layouts and the default ViewModel factory all use that wrapper
 * or the Hilt factory.
 */
package co.qualerex.site;

import kotlin.jvm.functions.Function3;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import co.qualerex.fragment.BaseViewBindingFragment;

/**
 * B is the binding type produced by bindingInflater; this class only passes it on.
 */
public abstract class Hilt_BarcodeScannerFragment<B extends ViewBinding> extends BaseViewBindingFragment<B> implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;

    /**
     * Set from the FragmentGetContextFix flag together with the wrapper; while it is false, a
     * fragment whose base context is gone reports a null context.
     */
    private boolean hiltContextReady;
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Checked before the wrapper is touched, so a fragment attached again to a different
        // activity fails here instead of reusing the old wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    /**
     * The inflater takes the layout inflater, the parent ViewGroup and the attach-to-parent flag
     * and returns B; it goes unchanged to the base class.
     */
    Hilt_BarcodeScannerFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends B> bindingInflater) {
        super(bindingInflater);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Only the first call builds the wrapper, so the context from the first attach is the
            // one kept.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hiltContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach super.getContext() is null, so a false flag gives null and a true flag
        // gives the kept wrapper.
        if (super.getContext() == null && !this.hiltContextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // The unlocked check skips the lock once the manager exists; the volatile field and the
        // second check under the lock ensure only one manager is made.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Set ahead of the injector call, so injection runs at most once per fragment even if
            // that call throws.
            this.injected = true;
            ((BarcodeScannerFragmentInjector) generatedComponent()).injectBarcodeScannerFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone carries a wrapper tied to this fragment, so views inflated from it can reach
        // the fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
