/*
 * Base fragment that injects SecurityPrivacyFragment through SecurityPrivacyComponent on attach.
 * Either onAttach overload calls super, wraps the host context if no wrapper exists yet, then
 * injects once. Afterwards getContext, onGetLayoutInflater and the default ViewModel factory hand
 * out that wrapper or a Hilt-aware factory. generatedComponent and injectOnce both go through one
 * component manager that is created lazily under a lock.
 */
package co.qualerex.securityprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import co.qualerex.compose.fragment.ComposeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import securityprivacydi.SecurityPrivacyComponent;

public abstract class Hilt_SecurityPrivacyFragment extends ComposeFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    /**
     * Holds the result of isFragmentGetContextFixDisabled, read once together with the wrapper;
     * only while it is false can getContext return null.
     */
    private boolean hiltContextReady;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injection call starts, so a failed injection is not repeated.
     */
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
        // With a wrapper already present, the activity it leads to must be the one passed in;
        // otherwise checkState throws.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Both fields are written in the same guarded block, so the flag always belongs to the
            // context the wrapper was built from.
            this.hiltContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment still gets the kept wrapper when the flag is true; only a missing
        // base context together with a false flag gives null.
        if (super.getContext() == null && !this.hiltContextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the base factory, so ViewModels created through it can
        // receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            // The final lock object gives every thread the same monitor, and the second null check
            // inside stops a duplicate manager.
            Object obj = this.componentManagerLock;
            synchronized (obj) {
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
            this.injected = true;
            // The cast succeeds only if the generated component implements
            // SecurityPrivacyComponent; UnsafeCasts then treats this base as the concrete
            // fragment.
            SecurityPrivacyComponent securityPrivacyComponent = (SecurityPrivacyComponent) generatedComponent();
            SecurityPrivacyFragment securityPrivacyFragment = UnsafeCasts.unsafeCast(this);
            securityPrivacyComponent.injectSecurityPrivacyFragment(securityPrivacyFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
