package app.startup

/**
 * Sets the members of the Application that the component injects.
 */
object ApplicationInjector {
    @JvmStatic
    fun inject(instance: StartupApplication, startupTaskRunner: StartupTaskRunner) {
        instance.startupTaskRunner = startupTaskRunner
    }
}
