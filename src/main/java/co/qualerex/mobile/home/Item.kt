/*
 * Describes the entries a home-screen list can hold, as one closed family of types: a pass banner,
 * then sections for my sites, nearby sites and upcoming invites, each with its own header, rows
 * and empty placeholder. Rows that carry data are immutable data classes, and entries without data
 * are singleton objects.
 */
package co.qualerex.mobile.home

import co.qualerex.accesscontrol.AccessStatus
import co.qualerex.domain.VisitorTypeColor
import date.InviteDate
import image.ImageUrl

/**
 * Because the class is sealed, a `when` over Item that is used as an expression must name every
 * subtype, so adding one forces each such `when` to be updated.
 */
sealed class Item {

    /**
     * Objects hold no data, so there is one shared instance of each.
     */
    object LoadingItem : Item()

    object DividerItem : Item()


    data class PassBanner(
        val siteName: String,
        val siteLogoUrl: ImageUrl?,
        val visitorTypeName: String?,
        val status: AccessStatus?,
        val isPendingApproval: Boolean
    ) : Item()

    data class MySitesHeader(
        val isViewAllVisible: Boolean
    ) : Item()

    data class MySite(
        val id: String,
        val name: String,
        val address: String?,
        val logoUrl: ImageUrl?,
        val status: AccessStatus?
    ) : Item()

    object MySitesEmptyItem : Item()


    data class NearbySitesHeader(
        val isViewAllVisible: Boolean
    ) : Item()

    /**
     * The row shows exactly one of two actions, chosen by the `ButtonType` value.
     */
    data class NearbySitesPermission(
        val buttonType: ButtonType
    ) : Item() {

        enum class ButtonType {
            REQUEST_PERMISSION,
            OPEN_SETTINGS
        }
    }

    data class NearbySite(
        val id: String,
        val name: String,
        val address: String?,
        val logoUrl: ImageUrl?
    ) : Item()

    object NearbySitesEmptyItem : Item()


    data class UpcomingInvitesHeader(
        val isViewAllVisible: Boolean
    ) : Item()

    /**
     * The `hostId` and nested `host` fields are both optional and independent, and nothing here
     * keeps them consistent.
     */
    data class UpcomingInvite(
        val id: String,
        val date: InviteDate,
        val siteId: String,
        val siteName: String,
        val siteAddress: String,
        val hostId: String?,
        val firstName: String?,
        val lastName: String?,
        val visitorTypeId: String,
        val visitorTypeName: String,
        val visitorTypeColor: VisitorTypeColor,
        val host: Host?,
        val companyName: String?
    ) : Item() {
        data class Host(
            val id: String,
            val firstName: String,
            val lastName: String
        )
    }

    object UpcomingInvitesEmptyItem : Item()

}
