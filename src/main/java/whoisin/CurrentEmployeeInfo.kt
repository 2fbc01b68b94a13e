/*
 * Carries one employee's ids, name, optional photo URL and site ids as an immutable value, with
 * equality and hashing over all six fields and a toString that prints only the ids and sites.
 */
package whoisin

import kotlinx.collections.immutable.ImmutableSet
import okhttp3.HttpUrl

public class CurrentEmployeeInfo(
    public val employeeId: String,
    private val userId: String?,
    public val firstName: String,
    public val lastName: String,
    public val photoUrl: HttpUrl?,
    public val siteIds: ImmutableSet<String>,
) {
    /**
     * The private userId takes part too, so two instances that differ only in userId are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentEmployeeInfo) return false
        if (employeeId != other.employeeId) return false
        if (userId != other.userId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (photoUrl != other.photoUrl) return false
        if (siteIds != other.siteIds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = employeeId.hashCode()
        // Kotlin's hashCode on a null userId yields 0, so a missing id hashes without throwing;
        // photoUrl below works the same way.
        result = 31 * result + userId.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + photoUrl.hashCode()
        result = 31 * result + siteIds.hashCode()
        return result
    }

    // Personal fields are redacted.
    override fun toString(): String {
        return "You(" +
            "employeeId=$employeeId, " +
            "userId=$userId, " +
            "firstName=██, " +
            "lastName=██, " +
            "photoUrl=██, " +
            "siteIds=$siteIds" +
            ")"
    }
}
