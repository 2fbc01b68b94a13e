/*
 * Holds the details of one upcoming invite, with an optional nested Host, and gives both classes
 * hand-written equality, hashing and string output. equals and hashCode cover all thirteen
 * constructor properties, including the private host name fields. Two invites therefore match only
 * when every field matches. toString prints ids and most fields but writes a fixed placeholder
 * instead of the site address and the host names.
 */
package co.qualerex.invites

import interval.ActiveInterval
import co.qualerex.domain.VisitorTypeColor

/**
 * Information about an upcoming invite.
 */
public class UpcomingInvite internal constructor(
    internal val id: String,
    public val date: ActiveInterval,
    public val siteId: String,
    public val siteName: String,
    public val siteAddress: String,
    public val hostId: String?,
    private val hostFirstName: String?,
    private val hostLastName: String?,
    public val visitorTypeId: String,
    public val visitorTypeName: String,
    public val visitorTypeColor: VisitorTypeColor,
    public val host: Host?,
    public val companyName: String?,
) {

    /**
     * Host of an invite.
     */
    public class Host internal constructor(
        public val id: String,
        public val firstName: String,
        public val lastName: String,
    ) {
        /**
         * Checks identity first and then compares all three properties in turn; any object that is
         * not a Host, including null, is unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Host) return false
            if (id != other.id) return false
            if (firstName != other.firstName) return false
            if (lastName != other.lastName) return false
            return true
        }

        /**
         * Folds the fields in with a multiplier of 31, so hosts with equal id, firstName and
         * lastName always get equal hashes, matching equals; Int overflow simply wraps.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + firstName.hashCode()
            result = 31 * result + lastName.hashCode()
            return result
        }


        /**
         * Only id is printed; firstName and lastName are written as a placeholder, so the names
         * never appear in this string.
         */
        override fun toString(): String {
            return "Host(" +
                    "id=${id}, " +
                    "firstName=██, " +
                    "lastName=██" +
                    ")"
        }
    }

    /**
     * hostFirstName and hostLastName are compared separately from host, so the flat name fields
     * and the nested Host can each make two invites unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpcomingInvite) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (siteId != other.siteId) return false
        if (siteName != other.siteName) return false
        if (siteAddress != other.siteAddress) return false
        if (hostId != other.hostId) return false
        if (hostFirstName != other.hostFirstName) return false
        if (hostLastName != other.hostLastName) return false
        if (visitorTypeId != other.visitorTypeId) return false
        if (visitorTypeName != other.visitorTypeName) return false
        if (visitorTypeColor != other.visitorTypeColor) return false
        if (host != other.host) return false
        if (companyName != other.companyName) return false

        return true
    }

    /**
     * A null nullable field adds 0, so a null hostId and a hostId whose hash is 0 mix in the same
     * way. Each step multiplies the running value by 31 before adding the next field, so swapping
     * two field values usually changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + siteId.hashCode()
        result = 31 * result + siteName.hashCode()
        result = 31 * result + siteAddress.hashCode()
        result = 31 * result + (hostId?.hashCode() ?: 0)
        result = 31 * result + (hostFirstName?.hashCode() ?: 0)
        result = 31 * result + (hostLastName?.hashCode() ?: 0)
        result = 31 * result + visitorTypeId.hashCode()
        result = 31 * result + visitorTypeName.hashCode()
        result = 31 * result + visitorTypeColor.hashCode()
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + (companyName?.hashCode() ?: 0)
        return result
    }

    /**
     * siteAddress and both host names print as a placeholder. host delegates to Host.toString,
     * which also hides the names, and companyName prints as null when absent.
     */
    override fun toString(): String {
        return "UpcomingInvite(" +
                "id=${id}, " +
                "date=${date}, " +
                "siteId=${siteId}, " +
                "siteName=${siteName}, " +
                "siteAddress=██, " +
                "hostId=${hostId}, " +
                "firstName=██, " +
                "lastName=██, " +
                "visitorTypeId=${visitorTypeId}, " +
                "visitorTypeName=${visitorTypeName}, " +
                "visitorTypeColor=${visitorTypeColor}, " +
                "host=$host, " +
                "companyName=$companyName" +
                ")"
    }
}
