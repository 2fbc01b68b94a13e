/*
 * Holds the three password fields, each hidden from toString by @Redacted.
 */
package co.qualerex.identity

import dev.zacsweers.redacted.annotations.Redacted

data class ChangePasswordRequest(
  @Redacted val currentPassword: String,
  @Redacted val newPassword: String,
  @Redacted val confirmedPassword: String,
)
