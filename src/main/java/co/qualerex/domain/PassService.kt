package co.qualerex.domain

/** The user's passes as the app holds them. */
interface PassService {
    /** Fetches the passes again, e.g. after a check-in made a new one. */
    suspend fun refresh()
}
