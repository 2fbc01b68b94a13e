package co.qualerex.pointr

/**
 * Keeps the engine running and a site's content loaded for the screens that use it.
 */
interface PointrSession {
    suspend fun loadSite(siteId: String)

    suspend fun keepAlive(): Nothing
}
