package co.qualerex.identity

/** Work to do when the user logs out. */
interface LogoutListener {
    suspend operator fun invoke()
}
