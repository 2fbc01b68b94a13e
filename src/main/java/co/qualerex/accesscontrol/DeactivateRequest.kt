/*
 * Holds the site identifier and the credential provider needed to deactivate a credential.
 */
package co.qualerex.accesscontrol

public data class DeactivateRequest(
  public val siteId: String,
  public val provider: CredentialProvider,
)
