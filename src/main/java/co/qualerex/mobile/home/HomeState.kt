/*
 * Immutable state for the home view: a default instance has loading set and no content, error,
 * site or event. Content groups the optional pass, two paged lists (my sites and upcoming invites,
 * each with a flag for more entries), nearby sites, a credential and roll call status. Sealed
 * interfaces model closed sets of cases, so a `when` over them can be exhaustive. Several classes
 * override toString to mask personal or address fields, while equals and hashCode still use every
 * field.
 */
package co.qualerex.mobile.home

import interval.ActiveInterval
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.invites.UpcomingInvite.Host
import java.time.Instant
import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/**
 * Nothing here keeps content and error apart, so a copy can hold both. Callers decide which of
 * these fields wins.
 */
data class HomeState(
  val content: HomeState.Content? = null,
  val loading: Boolean = true,
  val error: HomeState.Error? = null,
  val siteId: String? = null,
  val isSubmitting: Boolean = false,
  val event: HomeState.Event? = null,
) {

  data class Credential(
    val providerId: String,
    val siteId: String,
    val status: CredentialStatus
  ) {
    /**
     * Each status is a singleton object, so checks can use `is` or `==` interchangeably.
     */
    sealed interface CredentialStatus {
      object ActiveStatus: CredentialStatus
      object ExpiredStatus: CredentialStatus
      object RevokedStatus: CredentialStatus
      object SuspendedStatus: CredentialStatus
      object PendingStatus: CredentialStatus
      object RejectedStatus: CredentialStatus
    }
  }

  /**
   * Only the string form is masked: equality, hashing and copy still read the hidden fields.
   */
  data class RollCallPass(
    val id: String,
    val firstName: String,
    val lastName: String,
    val photoUrl: HttpUrl?,
    val email: String?,
    val mobile: String?,
    val siteId: String,
    val isAccounted: Boolean,
  ) {
    // Personal fields are masked so they never end up in logs
    override fun toString(): String =
      "RollCallPass(id=$id, firstName=\u2588\u2588, lastName=\u2588\u2588, photoUrl=\u2588\u2588, email=\u2588\u2588, mobile=\u2588\u2588, siteId=$siteId, isAccounted=$isAccounted)"
  }

  data class RollCallSite(
    val id: String,
    val name: String,
  )

  sealed interface RollCallStatus {
    /**
     * lastUpdated is kept next to the lists so the passes and sites share one timestamp.
     */
    data class Active(
      val passes: ImmutableList<RollCallPass>,
      val sites: ImmutableList<RollCallSite>,
      val lastUpdated: Instant,
    ) : RollCallStatus
    object InactiveRollCall: RollCallStatus
  }

  /**
   * A null rollCallStatus is a separate value from InactiveRollCall, just as a null nearbySites is
   * separate from UnavailableSites.
   */
  data class Content(
    val pass: Pass?,
    val mySites: ImmutableList<MySite>,
    val hasMoreMySites: Boolean,
    val upcomingInvites: ImmutableList<UpcomingInvite>,
    val hasMoreUpcomingInvites: Boolean,
    val nearbySites: NearbySitesState?,
    val credential: Credential?,
    val rollCallStatus: RollCallStatus?
  )

  /**
   * Reuses the credential status type; null means no status is attached to this site.
   */
  data class MySite(
    val id: String,
    val name: String,
    val address: String?,
    val logoUrl: HttpUrl?,
    val status: Credential.CredentialStatus?,
  ) {
    // The address is masked so it never ends up in logs
    override fun toString(): String =
      "MySite(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl, status=$status)"
  }
  data class Pass(
    val site: Site,
    val visitorType: VisitorType,
    val isCheckedInAsHost: Boolean,
    val isPendingApproval: Boolean,
    val credentialProviderId: String?,
  ) {
    data class VisitorType(
      val name: String
    )

    data class Site(
      val id: String,
      val name: String,
      val logoUrl: HttpUrl?,
    )
  }

  data class NearbySite(
    val id: String,
    val name: String,
    val address: String,
    val logoUrl: HttpUrl?,
  ) {
    // The address is masked so it never ends up in logs
    override fun toString(): String =
      "NearbySite(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl)"
  }

  sealed interface NearbySitesState {
    data class Available(
      val sites: ImmutableList<NearbySite>,
    ): NearbySitesState
    object UnavailableSites: NearbySitesState
    /**
     * isDeniedPermanently tells apart a permission that can be asked for again from one that
     * cannot.
     */
    data class PermissionRequired(
      val isDeniedPermanently: Boolean,
    ): NearbySitesState
  }

  /**
   * host is the Host type imported from the invites package, not a type nested here. hostId and
   * host are each nullable and are not checked against each other.
   */
  data class UpcomingInvite(
    val id: String,
    val interval: ActiveInterval,
    val siteId: String,
    val siteName: String,
    val siteAddress: String,
    val hostId: String?,
    val visitorTypeId: String,
    val visitorTypeName: String,
    val visitorTypeColor: VisitorTypeColor,
    val host: Host?,
    val companyName: String?,
  ) {
    // The site address is masked so it never ends up in logs
    override fun toString(): String =
      "UpcomingInvite(id=$id, interval=$interval, siteId=$siteId, siteName=$siteName, siteAddress=\u2588\u2588, hostId=$hostId, visitorTypeId=$visitorTypeId, visitorTypeName=$visitorTypeName, visitorTypeColor=$visitorTypeColor, host=$host, companyName=$companyName)"
  }

  /**
   * RollCallCompleted is the only case so far; it is stored in the nullable event field.
   */
  sealed interface Event {
    object RollCallCompleted : Event
  }

  /**
   * Holds any Exception as-is, with no extra message or code.
   */
  data class Error(val exception: Exception)
}
