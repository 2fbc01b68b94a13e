package co.qualerex.domain

/** Hands app events (login, sign-up, …) to the analytics loggers. */
fun interface EventService {
    fun track(event: Any)

    fun publish(event: Any) = track(event)
}
