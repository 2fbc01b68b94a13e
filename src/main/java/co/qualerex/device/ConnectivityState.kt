package co.qualerex.device

/** The device's network: connected, none, or blocked for the app (e.g. by a background restriction). */
enum class ConnectivityState {
    CONNECTED,
    DISCONNECTED,
    BLOCKED,
}
