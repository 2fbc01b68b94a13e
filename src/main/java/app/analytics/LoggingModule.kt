/*
 * Dagger bindings that wire Crashlytics into logging. They provide one shared FirebaseCrashlytics
 * instance, add a CrashlyticsEventLogger to the set of AnalyticsEventLoggers, and add a
 * CrashlyticsTree to the set of Timber trees with a DEBUG minimum priority.
 */
package app.analytics

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import events.AnalyticsEventLogger
import javax.inject.Singleton
import timber.log.Timber

@Module
object LoggingModule {
    @Provides
    @Singleton
    fun provideCrashlytics(): FirebaseCrashlytics =
        FirebaseCrashlytics.getInstance()

    @Provides
    @IntoSet
    fun provideLogger(
        firebaseCrashlytics: FirebaseCrashlytics
    ): AnalyticsEventLogger =
        CrashlyticsEventLogger(firebaseCrashlytics)

    @Provides
    @IntoSet
    fun provideTree(factory: CrashlyticsTree.Factory): Timber.Tree =
        factory.create(Log.DEBUG)
}
