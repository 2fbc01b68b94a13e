package config

/** The backend environment the SDK talks to; [app.network.ApiClient] picks its base URL by it. */
object EnvironmentSettings {
    @JvmStatic
    var current: String = ""
}
