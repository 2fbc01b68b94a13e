// Stands in for the platform's saved-account hint (a sign-in service the device would offer to
// prefill sign-up); there is no such provider here, so it offers none.
package credentials

object SavedCredentials : CredentialsService {
    override suspend fun loadCredentials(): CredentialsService.Credentials? = null
}
