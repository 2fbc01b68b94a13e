/*
 * Runs startup tasks in onCreate; startupTaskRunner must be injected first, or reading the
 * lateinit field throws.
 */
package app.startup

import android.app.Application
import javax.inject.Inject

abstract class StartupApplication : Application() {

    @Inject
    lateinit var startupTaskRunner: StartupTaskRunner

    override fun onCreate() {
        super.onCreate()

        startupTaskRunner.runTasks()
    }

}
