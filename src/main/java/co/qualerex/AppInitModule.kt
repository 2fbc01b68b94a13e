/*
 * Supplies the startup initializers (empty by default) and a listener that, once invoked,
 * subscribes to the tracker's visibility stream and runs the injected set once, after the first
 * value arrives.
 */
package co.qualerex

import Mc.a_2
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import reactive.asObservable

class AppInitModule {
    /**
     * An empty set means the listener below has nothing to run.
     */
    fun provideMainInitializers(): Set<@JvmSuppressWildcards Function0<Unit>> {
        return emptySet()
    }

    // Runs every main initializer once, on the first app state emission.
    fun provideAppStateListener(
        appStateTracker: ForegroundTracker,
        mainInitializers: a_2<Set<@JvmSuppressWildcards Function0<Unit>>>
    ): Function0<Unit> = {
        asObservable(appStateTracker.observeVisibility())
            .take(1)
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe {
                // The set is fetched only here, when the first emission arrives. The subscription
                // has an unbound scope, so no lifecycle disposes it; take(1) ends it instead.
                mainInitializers.get().forEach { it() }
            }
    }
}
