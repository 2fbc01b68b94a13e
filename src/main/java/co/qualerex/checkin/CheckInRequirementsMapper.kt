/*
 * Converts the API's check-in and check-out requirement payloads into the app's own configuration
 * models. Both public extension functions hand off to private builders. The check-in builder takes
 * visitor types, host groups, a geofence circle, the site form and host-group exclusions from one
 * request object, then copies the site-wide flags across unchanged. Visitor types are built with
 * the whole request in hand, because their flags mix site-wide switches with per-type id lists.
 * Both paths share buildSiteForm, which drops fields of the Default kind and keys the rest by
 * field id.
 */
package co.qualerex.checkin

import co.qualerex.api.CheckInRequirements
import co.qualerex.api.CheckOutRequirements
import co.qualerex.api.SiteForm
import co.qualerex.api.isCheckOutAllowed
import co.qualerex.api.isExcluded
import co.qualerex.api.isFormRequired
import co.qualerex.api.visitorTypes
import co.qualerex.checkin.CheckInRequirements2.Host
import co.qualerex.checkin.CheckInRequirements2.HostGroup
import co.qualerex.checkin.CheckInRequirements2.HostGroupVisitorTypeExclusion
import co.qualerex.checkin.CheckInRequirements2.VisitorType
import co.qualerex.checkin.Form.FormField
import geo.Circle
import geo.LatLng
import media.toPhotoUri
import model.RequirementsResult
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.Locale

/** Maps the API check-in requirements to the check-in configuration. */
fun CheckInRequirements.toCheckInConfig(locale: Locale): CheckInRequirements2 =
    buildCheckInConfig(this, locale)

/**
 * Maps check-out requirements to the result model used by the check-out flow, in the same way
 * toCheckInConfig does for check-in.
 */
fun CheckOutRequirements.toCheckOutConfig(): RequirementsResult =
    buildCheckOutConfig(this)

private fun buildCheckInConfig(req: CheckInRequirements, locale: Locale): CheckInRequirements2 {
    // Visitor types are resolved for the given locale first, then each is built against the full
    // request so the site-wide rules reach it.
    val vtApi = visitorTypes(req.visitorTypes, locale)
    // associateBy keeps the last visitor type when two share an id.
    val vTypes = vtApi.map { buildVisitorType(it, req) }.associateBy { it.visitorTypeId }

    // Only the first active visitor type is used; a null or empty list gives null.
    val activeVisitorType = req.activeVisitorTypes?.firstOrNull()?.let { buildVisitorType(it, req) }

    // A missing host group list is treated as empty, and a host photo uri is converted only when
    // one is present.
    val hostGroups = (req.hostGroups ?: emptyList()).map { apiGroup ->
        HostGroup(
            id = apiGroup.id,
            name = apiGroup.name,
            hosts = apiGroup.hosts.map { h ->
                Host(
                    id = h.id,
                    firstName = h.firstName,
                    lastName = h.lastName,
                    photoUri = h.photoUri?.toPhotoUri()
                )
            }
        )
    }

    // The geofence uses the site coordinates and radius exactly as sent, with no range checks.
    val geofenceCircle = Circle(
        center = LatLng(req.latitude, req.longitude),
        radiusMeters = req.geoRadiusMeters
    )

    val form = req.form?.let { buildSiteForm(it) }
    // Each exclusion record is checked against the request's host groups; see buildExclusion.
    val hostGroupExclusions = (req.hostGroupVisitorTypeExclusions ?: emptyList()).map {
        buildExclusion(it, req)
    }

    // A missing default host group for search-only lookup is stored as an empty string rather than
    // null.
    return CheckInRequirements2(
        siteName = req.siteName,
        isEmailRequired = req.isEmailRequired,
        isEmailVerificationRequired = req.isEmailVerificationRequired,
        isMobileRequired = req.isMobileRequired,
        isEmailOrMobileRequired = req.isEmailOrMobileRequired,
        isPhotoRequired = req.isPhotoRequired,
        isHostMatchingRequired = req.isHostMatchingRequired,
        isScanInRequired = req.isScanInRequired,
        isGeofenceQr = req.isGeofenceQr,
        isWorkplaceHostCheckInEnabled = req.isWorkplaceHostCheckInEnabled,
        hasAutoCheckIn = req.hasAutoCheckIn,
        isHostLookupSearchOnly = req.isHostLookupSearchOnly,
        hostLookupDefaultGroup = req.hostLookupSearchOnlyDefaultHostGroup.orEmpty(),
        vTypes = vTypes,
        activeVisitorType = activeVisitorType,
        hostGroups = hostGroups,
        hostGroupExclusions = hostGroupExclusions,
        geofenceCircle = geofenceCircle,
        form = form
    )
}

/**
 * Missing excluded visitor types become an empty list, and a missing form stays null.
 */
private fun buildCheckOutConfig(req: CheckOutRequirements): RequirementsResult =
    RequirementsResult(
        visitorsCheckedIn = req.visitorTypes,
        isCheckOutAllowed = req.isCheckOutAllowed(),
        excludedHostVisitorTypes = req.excludedVisitorTypes.orEmpty(),
        form = req.form?.let { buildSiteForm(it) }
    )

private fun buildSiteForm(api: SiteForm): Form {
    // Maps each API field kind to its form field. Choice options are marked selected by index:
    // options ["A", "B", "C"] with selected [2] give only "C" selected. A FixedImage label is
    // parsed with toHttpUrl, which throws IllegalArgumentException if it is not an http or https
    // URL. Default fields return null so the caller can drop them.
    fun buildFormField(field: SiteForm.Field): FormField? = when (field) {
        is SiteForm.Field.Text ->
            FormField.Text(field.label, field.required)

        is SiteForm.Field.Number ->
            FormField.Number(field.label, field.required)

        is SiteForm.Field.Bool ->
            FormField.YesNo(field.label, field.required, field.allowed.orEmpty())

        is SiteForm.Field.Signature ->
            FormField.Signature(field.label, field.required)

        is SiteForm.Field.MultipleChoice -> FormField.MultipleChoice(
            field.label, field.required,
            field.options.mapIndexed { index: Int, s: String ->
                FormField.MultipleChoice.MultipleChoiceOption(
                    text = s,
                    selected = field.selected.contains(index)
                )
            }
        )

        is SiteForm.Field.MultipleSelection -> FormField.MultipleSelection(
            field.label, field.required,
            field.options.mapIndexed { index: Int, s: String ->
                FormField.MultipleSelection.MultipleSelectionOption(
                    text = s,
                    selected = field.selected.contains(index)
                )
            }
        )

        is SiteForm.Field.Nda -> FormField.NdaText(field.label)
        is SiteForm.Field.FixedText -> FormField.FixedText(field.label)
        is SiteForm.Field.FixedImage -> FormField.FixedImage(field.label.toHttpUrl())
        is SiteForm.Field.Default -> null
    }

    // A missing form name becomes an empty string.
    return Form(
        formId = api.id,
        name = api.name ?: "",
        isEnabled = api.isEnabled,
        fields = api.fields.mapNotNull { field ->
            val controlId = field.id
            // Duplicate visitor type ids in the field's list collapse into one set entry.
            val visibleForVisitorTypes = field.enabledVisitorTypes.toSet()
            val formField = buildFormField(field)
            // Fields of the Default kind map to null and are removed by mapNotNull.
            if (formField == null) null
            else Form.Entry(
                formId = controlId,
                visibleForVisitorTypeIds = visibleForVisitorTypes,
                formField = formField
            )
        }.associateBy {
            // Entries are keyed by control id, so a later field with a repeated id replaces the
            // earlier one.
            it.formId
        }
    )
}

private fun buildExclusion(
    it: CheckInRequirements.HostGroupsVisitorTypeExclusions,
    req: CheckInRequirements
): HostGroupVisitorTypeExclusion {
    // The exclusion flag is computed by isExcluded only when the referenced host group is in the
    // request; an unknown group id or a missing group list gives false.
    val excluded = req.hostGroups?.find { group -> group.id == it.hostGroupId }?.let { hg ->
        isExcluded(req, it.visitorTypeId, hg)
    } ?: false
    // The exclusion's ids are copied unchanged; only the excluded flag is computed.
    return HostGroupVisitorTypeExclusion(
        visitorTypeId = it.visitorTypeId,
        hostGroupId = it.hostGroupId,
        siteId = it.siteId,
        id = it.id,
        excluded = excluded
    )
}

private fun buildVisitorType(api: CheckInRequirements.VisitorType, req: CheckInRequirements): VisitorType {
    // A host is required only when the site requires hosts and the type is listed. With
    // isHostRequired true and a list of [3, 5], type 4 gets false. A missing list means no type
    // needs a host.
    val hostRequired =
        req.isHostRequired && (req.hostCheckInVisitorTypes?.contains(api.id) ?: false)
    // Company is required site-wide unless the type is exempt; a missing exempt list exempts no
    // type.
    val companyRequired = req.isCompanyRequired && !(req.companyExemptVisitorTypes.orEmpty()
        .contains(api.id))

    val formRequired = isFormRequired(req.form, api.id)
    // Any auto check-in status other than DISALLOWED counts as enabled.
    val autoCheckIn = req.getAutoCheckInStatus(api.id) != CheckInRequirements.AutoCheckIn.DISALLOWED
    // Auto check-out is on only for listed types; a missing list turns it off for every type.
    val autoCheckOut =
        req.enforceAutoCheckOutOnVisitorTypes?.contains(api.id) ?: false

    // The email, mobile and photo flags come from the visitor type itself, not from the site-wide
    // flags. Unknown colour names fall back to the Default colour.
    return VisitorType(
        visitorTypeId = api.id,
        name = api.name,
        color = api.colorName.toVisitorTypeColor(),
        isActive = api.isActive,
        isEmailRequired = api.isEmailRequired,
        isMobileRequired = api.isMobileRequired,
        isPhotoRequired = api.isPhotoRequired,
        isHostRequired = hostRequired,
        isCompanyRequired = companyRequired,
        isAutoCheckInEnabled = autoCheckIn,
        isAutoCheckOutEnabled = autoCheckOut,
        isFormRequired = formRequired
    )
}
