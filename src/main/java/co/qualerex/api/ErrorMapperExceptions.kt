/*
 * Gives each backend error code its own exception type, each one a direct subclass of ApiException
 * that takes the parsed ApiError and the underlying cause. Callers can then catch one refusal by
 * its type instead of comparing error code strings. None of these classes adds members of its own.
 */
package co.qualerex.api

// The typed errors ErrorMapper makes of a 4xx reply's error code.

class AccessControlMultipleBadgesFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class AccessControlResourceNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class CannotDeleteTeamOwnerException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class DeviceAttestationInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class DeviceAttestationRequiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class FormPrefillNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IdentityCheckRejectedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IdentityTokenExpiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/**
 * This is the one name here without the Exception suffix. It is still an ApiException and is
 * caught by this exact name.
 */
class InvalidCredentialRequestedTime(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/**
 * Distinct from IdentityCheckInvitationNotActiveException in the check-in set; neither subclasses
 * the other, so each must be caught on its own.
 */
class InvitationNotActiveException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class InvitationNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class InvitationNotStartedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class ScanSignOutRequiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class ScheduleCapacityExceededException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/**
 * Separate from IdentityTokenExpiredException: both extend ApiException directly, so catching one
 * never catches the other.
 */
class TokenExpiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserAlreadyVerifiedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserEmailVerificationRequiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserMobileVerificationRequiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)
