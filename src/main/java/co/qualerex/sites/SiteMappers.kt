/*
 * Converts API site models into the app's site types: geofence latitude, longitude and radius
 * become a Circle, and image objects in settings collapse to their url. Workplace sites reach
 * ConnectedSite through WorkplaceSite2.
 */
package co.qualerex.sites

import co.qualerex.api.Pass
import co.qualerex.api.SiteSummary
import co.qualerex.api.WorkplaceSite
import geo.Circle
import geo.LatLng2
import uris.httpUrlOf
import java.time.Duration
import java.time.temporal.ChronoUnit

/**
 * Always sets isWorkplace to true; the other fields pass through unchanged.
 */
private fun WorkplaceSite2.toConnectedSite(): ConnectedSite = ConnectedSite(
    id = id,
    name = name,
    address = address,
    logoUrl = logoUrl,
    circle = circle,
    isWorkplace = true,
)

/**
 * Passes give non-workplace entries; a present siteSquareLogo is parsed by httpUrlOf, and a null
 * one stays null.
 */
private fun Pass.toConnectedSite(): ConnectedSite = ConnectedSite(
    id = siteId,
    name = siteName,
    address = siteAddress,
    logoUrl = siteSquareLogo?.let { httpUrlOf(it) },
    circle = Circle(LatLng2(siteGeofence.latitude, siteGeofence.longitude), siteGeofence.radiusMeters),
    isWorkplace = false,
)

/**
 * squareLogo goes into logoUrl as is, with no httpUrlOf parsing.
 */
private fun SiteSummary.toSite(): Site = Site(
    id = id,
    name = name,
    address = address,
    circle = Circle(LatLng2(latitude, longitude), geoRadiusMeters),
    logoUrl = squareLogo,
)

/**
 * Mostly renames; each image keeps only its url, or null when the image is absent.
 */
private fun SiteSummary.Settings.toSettings(): SiteSettings = SiteSettings(
    welcomeMessage = welcomeMessage,
    contactlessVisitorTypeID = contactlessInstantQrDefaultVisitorTypeId,
    isEmailOrMobileRequired = emailOrMobileRequiredForSignIn,
    isEmailRequired = emailRequiredForSignIn,
    isMobileRequired = mobileRequiredForSignIn,
    isCompanyRequired = companyRequiredForSignIn,
    isHostRequired = hostRequiredForSignIn,
    isCheckInApprovalRequired = acceptRejectModeEnabled,
    visitorTypeIDsRequiringCheckInApproval = hostByVisitorTypeAcceptRejectMode,
    visitorTypeIDsRequiringInvitation = invitationRequiredForSignIn,
    sinePointWelcomeLineEnabled = sinePointWelcomeLineEnabled,
    sinePointClockEnabled = sinePointClockEnabled,
    sinePointInstructions = sinePointInstructions,
    sinePointSiteNameEnabled = sinePointSiteNameEnabled,
    sinePointSineOutEnabled = sinePointSineOutEnabled,
    sinePointLogo = sinePointLogo?.url,
    siteLogo = logo?.url,
    backgroundOne = backgroundOne?.url,
    backgroundTwo = backgroundTwo?.url,
    backgroundThree = backgroundThree?.url,
    badgeType = badgeType?.toBadgeType(),
)

/**
 * This when has no else, so a new API badge value stops compilation here until it is mapped.
 */
fun co.qualerex.api.BadgeType.toBadgeType(): BadgeType = when (this) {
    co.qualerex.api.BadgeType.LABEL -> BadgeType.LABEL
    co.qualerex.api.BadgeType.A6 -> BadgeType.A6
}

/**
 * Folds latitude, longitude and geoRadiusMeters into one Circle.
 */
private fun WorkplaceSite.toWorkplaceSite(): WorkplaceSite2 = WorkplaceSite2(
    id = id,
    name = name,
    address = address,
    circle = Circle(LatLng2(latitude, longitude), geoRadiusMeters),
    logoUrl = logo,
)

/**
 * Thirty minutes as a top-level Duration.
 */
val timeout = Duration.of(30, ChronoUnit.MINUTES)
