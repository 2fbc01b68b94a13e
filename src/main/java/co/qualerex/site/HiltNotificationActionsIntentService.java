package co.qualerex.site;

import android.app.IntentService;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the notification actions service that injects it when it is created.
 */
public abstract class HiltNotificationActionsIntentService extends IntentService implements
        GeneratedComponentManagerHolder {

    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * name goes to IntentService, which uses it to name its worker thread.
     */
    HiltNotificationActionsIntentService(String name) {
        super(name);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Returns the component manager of this service, creating it on first use.
     */
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Create a new component manager for this Service. */
    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /** Inject the Service before it starts. */
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so injection is tried only once, even if it
            // throws.
            injected = true;
            // The app's singleton component injects services; it has no service components.
            EntryPoints.get(getApplicationContext(), NotificationActionsIntentServiceInjector.class).injectService(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, which starts the worker thread. Fields are
        // therefore set before any intent is handled. Overriding subclasses must call
        // super.onCreate.
        inject();
        super.onCreate();
    }
}
