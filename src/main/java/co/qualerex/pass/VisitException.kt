package co.qualerex.pass

/** Why a visit can't go ahead for this user. */
sealed class VisitException(message: String) : Exception(message)

/** The site has no visitor type that can be chosen. */
class NoActiveVisitorTypesException : VisitException("No active visitor types")

/** The user signed in with a temporary host account that has no host profile. */
class NoHostProfileException : VisitException("No host profile")

/** The user has more than one host profile and none was chosen. */
class MultipleHostProfilesException : VisitException("Multiple host profiles")
