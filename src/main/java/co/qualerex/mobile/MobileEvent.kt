package co.qualerex.mobile

sealed interface MobileEvent {
    /** The user logged in or out. */
    object AuthStateChanged : MobileEvent
}
