/*
 * Base activity for NfcScannerActivity that injects it through a listener registered in the
 * constructor, which calls injectOnce when the activity's context becomes available. After
 * super.onCreate it fetches the SavedStateHandleHolder from the lazily built component manager and
 * fills its extras when the holder is invalid. onDestroy clears that holder. Injection and the
 * holder both go through the same component manager.
 */
package co.qualerex.site;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NfcScannerActivity extends AppCompatActivity implements
        GeneratedComponentManagerHolder {

    /**
     * Stays null unless the application is a GeneratedComponentManager, which is why onDestroy
     * checks it before clearing.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_NfcScannerActivity() {
        // Registered here so it is in place before the activity receives its context; the listener
        // is the only caller of injectOnce in this class.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_NfcScannerActivity.this.injectOnce();
            }
        });
    }

    private void initSavedStateHandles() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // An invalid holder gets the default ViewModel creation extras; a valid one is left as
            // it is.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the default one, so ViewModels obtained through it can be
        // injected.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    /**
     * Returns the ComponentManager for this Activity, creating it on first use.
     */
    public final ActivityComponentManager componentManager() {
        // The volatile field with double-checked locking means at most one
        // ActivityComponentManager is created, even when several threads call this at once.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the ComponentManager for this Activity.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /** This should be used to inject an Activity. */
    protected void injectOnce() {
        if (!injected) {
            // Marked before the injector is called, so a second context callback or a throwing
            // injector does not lead to another attempt.
            injected = true;
            ((NfcScannerActivityInjector) generatedComponent()).injectActivity(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
