/*
 * Runs the subclass's inject exactly once, on first demand, against mApplication. The volatile
 * injectDone flag lets later callers skip the lock. injectedOnce, checked under the lock, blocks a
 * second run, and finally marks the work done even if inject throws.
 */
package co.qualerex.logging

import android.app.Application

import kotlin.reflect.KClass

abstract class SineAndroidAppender : BaseAndroidAppender() {

    private var injectedOnce = false
    @Volatile
    private var injectDone = false
    private var injectLock = Any()
    private var ignoredExceptions: Set<KClass<*>> = emptySet()

    fun ensureInjected() {
        if (!injectDone) {
            synchronized(injectLock) {
                if (!injectedOnce) {
                    injectedOnce = true

                    try {
                        inject(mApplication)
                    } finally {
                        injectDone = true
                    }
                }
            }
        }
    }

    abstract fun inject(context: Application)

    protected fun getContext(): Application {
        return mApplication
    }
}
