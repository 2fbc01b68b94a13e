package co.qualerex.routing

/**
 * Keeps the base URL of each backend service up to date.
 */
interface RoutingService {
    suspend fun update()
}
