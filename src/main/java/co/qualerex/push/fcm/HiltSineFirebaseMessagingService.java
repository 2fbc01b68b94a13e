package co.qualerex.push.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the messaging service that injects it when it is created.
 */
public abstract class HiltSineFirebaseMessagingService extends FirebaseMessagingService
        implements GeneratedComponentManagerHolder {

    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Package-private constructor, so only classes in this package can extend it.
     */
    HiltSineFirebaseMessagingService() {
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so fields are set before the messaging service
        // starts. Overriding subclasses must still call super.onCreate.
        inject();
        super.onCreate();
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

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so injection is tried at most once, even if it
            // throws.
            injected = true;
            ((SineFirebaseMessagingServiceInjector) generatedComponent()).injectService(
                    UnsafeCasts.unsafeCast(this));
        }
    }
}
