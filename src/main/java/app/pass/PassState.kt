/*
 * Describes a pass as one of three states, and only CheckedIn carries a Pass with its site, host,
 * barcode, status, credential and link details. Nested data classes group those details. The
 * toString overrides on Pass, Host and Site print a fixed mask in place of names, the address and
 * the host photo URL, so a Pass string built from its nested values keeps them masked.
 */
package app.pass

import visitor.VisitorType
import geo.Circle
import java.time.Instant
import okhttp3.HttpUrl

sealed interface PassState {

    object Unassigned : PassState

    object CheckedOut : PassState

    data class CheckedIn(val pass: Pass) : PassState


    /**
     * Only host, barcode, checkedInHostId, credential and webLink are nullable; every other field
     * is always set.
     */
    data class Pass(
        val id: String,
        val site: Site,
        val visitorType: VisitorType,
        val firstName: String,
        val lastName: String,
        val status: PassStatus,
        val expires: Instant,
        val host: Host?,
        val barcode: Barcode?,
        val checkedInHostId: String?,
        val credential: Credential?,
        val webLink: WebLink?,
    ) {
        data class Host(
            val firstName: String,
            val lastName: String,
            val groupName: String,
            val photoUrl: HttpUrl?
        ) {
            override fun toString(): String {
                return "Host(firstName=██, lastName=██, groupName=$groupName, photoUrl=██)"
            }
        }

        data class Site(
            val id: String,
            val name: String,
            val address: String?,
            val circle: Circle,
            val logoUrl: HttpUrl?
        ) {
            override fun toString(): String {
                return "Site(id=$id, name=$name, address=██, circle=$circle, logoUrl=$logoUrl)"
            }
        }

        data class Barcode(
            val shortCode: String,
            val data: String
        )

        /**
         * Both statuses carry an Instant, so a when over PassStatus needs exactly these two
         * branches to be exhaustive.
         */
        sealed interface PassStatus {
            data class Active(val instant: Instant) : PassStatus
            data class Pending(val instant: Instant) : PassStatus
        }

        data class WebLink(val url: HttpUrl)

        data class Credential(
            val id: String,
            val vendor: String,
            val type: String
        ) {
            override fun toString(): String {
                return "Credential(id=$id, vendor=$vendor, type=$type)"
            }
        }

        /**
         * Site and host text come from their own toString, so the fields they mask stay masked
         * here.
         */
        override fun toString(): String {
            return "Pass(id=$id, site=$site, visitorType=$visitorType, firstName=██, lastName=██, status=$status, expires=$expires" +
                ", host=$host, barcode=$barcode, checkedInHostId=$checkedInHostId, credential=$credential, webLink=$webLink)"
        }
    }

}
