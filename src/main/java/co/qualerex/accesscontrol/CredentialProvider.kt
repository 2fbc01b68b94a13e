package co.qualerex.accesscontrol

/** The provider of an access-control credential ([DeactivateRequest]). */
interface CredentialProvider
