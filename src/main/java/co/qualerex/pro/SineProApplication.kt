package co.qualerex.pro

import app.injection.AppComponent
import app.injection.SingletonComponent
import app.startup.StartupApplication
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The Application. It builds the component, which injects the StartupTaskRunner before
 * StartupApplication.onCreate runs the startup tasks, and hands the component to EntryPoints.
 */
class SineProApplication : StartupApplication(), GeneratedComponentManager<Any> {

    private val component: SingletonComponent by lazy {
        AppComponent.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        component.injectSineProApplication(this)
        super.onCreate()
    }
}
