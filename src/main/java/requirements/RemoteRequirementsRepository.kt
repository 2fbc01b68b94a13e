/*
 * Fetches a site's requirements and converts the API model into what the check-in flow checks.
 * Site-level flags are copied across. Each visitor type gets rules that combine the site flags
 * with per-type lists. Host groups and exclusions are mapped, and the geofence becomes a circle.
 * Colour names are matched to a fixed palette.
 */
package requirements

import app.api.CheckInApi
import co.qualerex.api.CheckInRequirements
import co.qualerex.checkin.CheckInRequirements2
import co.qualerex.checkin.CheckInRequirements2.Host
import co.qualerex.checkin.CheckInRequirements2.HostGroup
import co.qualerex.checkin.CheckInRequirements2.HostGroupVisitorTypeExclusion
import co.qualerex.checkin.CheckInRequirements2.VisitorType
import co.qualerex.domain.VisitorTypeColor
import geo.Circle
import geo.LatLng2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Fetches a site's requirements from the backend on each collection and maps them to what the
 * check-in flow checks. The site form itself is not mapped here (the forms part reads it).
 */
class RemoteRequirementsRepository(private val checkInApi: CheckInApi) : RequirementsRepository {
    /**
     * The flow is cold: each collector triggers a new request, receives one emission, and the flow
     * then completes. An exception from the API reaches the collector.
     */
    override fun observeRequirements(siteId: String): Flow<CheckInRequirements2> = flow {
        emit(checkInApi.getRequirements(siteId).toRequirements(siteId))
    }
}

internal fun CheckInRequirements.toRequirements(siteId: String): CheckInRequirements2 {
    // A host is required when the site requires one and either there is no per-type list (null
    // counts as all types) or the list contains the type. For example, with list [a], type a needs
    // a host and type b does not. Company is required unless the type is in the exclusion list.
    // Auto check-in is allowed unless the status is DISALLOWED. A form is required only if it is
    // active, not hidden and has fields.
    fun visitorType(api: CheckInRequirements.VisitorType) = VisitorType(
        id = api.id,
        name = api.name,
        color = visitorTypeColor(api.colorName),
        isActive = api.isActive,
        isEmailRequired = api.isEmailRequired,
        isMobileRequired = api.isMobileRequired,
        isPhotoRequired = api.isPhotoRequired,
        isHostRequired = isHostRequired && (hostByVisitorTypeRequired?.contains(api.id) ?: true),
        isCompanyRequired = isCompanyRequired && !visitorTypesExcludedFromCompanyRequired.orEmpty().contains(api.id),
        isAutoCheckInAllowed = getAutoCheckInStatus(api.id) != CheckInRequirements.AutoCheckIn.DISALLOWED,
        isAutoCheckOutEnforced = enforceAutoCheckOutOnVisitorTypes.orEmpty().contains(api.id),
        isFormRequired = form?.let { f ->
            f.isActive && !f.isHidden && f.fields.isNotEmpty()
        } ?: false,
    )
    // Photo URIs pass through their string form, so a URI that is not http(s) or cannot be parsed
    // becomes a null photo.
    val groups = hostGroups.orEmpty().map { group ->
        HostGroup(group.id, group.name, group.hosts.map { Host(it.id, it.firstName, it.lastName, it.photoUri?.toString()?.toHttpUrlOrNull()) })
    }
    // Visitor types are keyed by id, and with duplicate ids the last one wins. The host check-in
    // type is the first listed, and only when host check-in is enabled; otherwise it is null.
    return CheckInRequirements2(
        siteName = siteName,
        isEmailRequired = isEmailRequired,
        isEmailVerificationRequired = isEmailVerificationRequired,
        isMobileRequired = isMobileRequired,
        isEmailOrMobileRequired = isEmailOrMobileRequired,
        isMobileVerificationRequired = isMobileVerificationRequired,
        isPhotoRequired = isPhotoRequired,
        isScanInRequired = isScanInRequired,
        isLocationInsideGeofenceRequired = isGeofenceQr,
        isHostCheckInEnabled = isWorkplaceHostCheckInEnabled,
        isAutoCheckInEnabled = hasAutoCheckIn(),
        isHostLookupSearchOnly = isHostLookupSearchOnly,
        hostLookupSearchOnlyDefaultHostGroup = hostLookupSearchOnlyDefaultHostGroup,
        visitorTypes = visitorTypes.map(::visitorType).associateBy { it.id },
        hostCheckInVisitorType = hostCheckInVisitorTypes?.firstOrNull()?.takeIf { isWorkplaceHostCheckInEnabled }?.let(::visitorType),
        hostGroups = groups,
        hostGroupVisitorTypeExclusions = hostGroupVisitorTypeExclusions.orEmpty().map {
            // Any non-null deleted value marks the exclusion as deleted. Every exclusion is tagged
            // with the requested siteId.
            HostGroupVisitorTypeExclusion(it.visitorTypeId, it.hostGroupId, siteId, it.id, it.deleted != null)
        },
        circle = Circle(LatLng2(latitude, longitude), geoRadiusMeters.toDouble()),
        form = null,
    )
}

/**
 * The order matters, because the first entry is the fallback. Names are compared with each runtime
 * class's simple name, ignoring case, so a name matching none of them, such as Teal, gets Mint.
 */
private val colors = listOf(
    VisitorTypeColor.Mint, VisitorTypeColor.Peach, VisitorTypeColor.Rose, VisitorTypeColor.Lavender,
    VisitorTypeColor.Sky, VisitorTypeColor.Slate, VisitorTypeColor.Sand, VisitorTypeColor.Lime, VisitorTypeColor.Fog,
    VisitorTypeColor.Orchid, VisitorTypeColor.Taupe, VisitorTypeColor.Aqua, VisitorTypeColor.Petal,
    VisitorTypeColor.Pistachio, VisitorTypeColor.Periwinkle, VisitorTypeColor.Coral, VisitorTypeColor.Spearmint,
)

/** The colour of that name (any case); an unknown name gets the first one. */
internal fun visitorTypeColor(name: String): VisitorTypeColor =
    colors.firstOrNull { it.javaClass.simpleName.equals(name, ignoreCase = true) } ?: colors.first()
