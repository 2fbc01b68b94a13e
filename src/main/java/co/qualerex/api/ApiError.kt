package co.qualerex.api

/**
 * The error body the backend sends with a 4xx: {"code": "...", "message": "..."}.
 */
sealed class ApiError {
    abstract val errorCode: String
}

data class StandardApiError(
    override val errorCode: String,
    val message: String?,
    val title: String?,
) : ApiError()
