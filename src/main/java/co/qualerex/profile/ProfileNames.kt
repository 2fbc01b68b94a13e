/*
 * Formats a person's name from nullable parts: join("Ann", "Lee") gives "Ann Lee", a single
 * present part stands alone, and no parts gives empty text.
 */
package co.qualerex.profile

import co.qualerex.api.Pass

fun Pass.HostDetailsResponse.name() = join(
    firstName,
    lastName
)

fun Pass.hostName() = join(
    firstName,
    lastName
)

fun join(
    firstName: String?,
    lastName: String?
) = when {
    firstName != null && lastName != null -> "$firstName $lastName"
    firstName != null -> firstName
    lastName != null -> lastName
    else -> ""
}
