/*
 * Holds an employee's ids, name, optional photo URL and site ids as an immutable value; equals and
 * hashCode cover every field, while toString hides the name and photo.
 */
package whoisin

import kotlinx.collections.immutable.ImmutableSet
import okhttp3.HttpUrl

public class OtherEmployeeInfo(
    public val employeeId: String,
    private val userId: String?,
    public val firstName: String,
    public val lastName: String,
    public val photoUrl: HttpUrl?,
    public val siteIds: ImmutableSet<String>,
) {
    /**
     * Compares the private userId as well, so equality needs all six fields to match, the same
     * fields that hashCode mixes in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherEmployeeInfo) return false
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
        // A null userId or photoUrl contributes 0 through Kotlin's nullable hashCode, which keeps
        // hashCode consistent with equals when both sides are null.
        result = 31 * result + userId.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + photoUrl.hashCode()
        result = 31 * result + siteIds.hashCode()
        return result
    }

    // Personal fields are redacted.
    override fun toString(): String {
        return "Other(" +
            "employeeId=$employeeId, " +
            "userId=$userId, " +
            "firstName=██, " +
            "lastName=██, " +
            "photoUrl=██, " +
            "siteIds=$siteIds" +
            ")"
    }
}
