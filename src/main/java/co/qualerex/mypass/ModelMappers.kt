package co.qualerex.mypass

import co.qualerex.identity.CurrentUser
import co.qualerex.mypass.ApiPage
import app.pass3.PassState

fun ApiPage.Contact.toStatistic(): GeoPointLoader.PassInfo2.Contact =
    GeoPointLoader.PassInfo2.Contact(name, details)

fun ApiPage.Document.toBadge(): GeoPointLoader.PassInfo2.Document =
    GeoPointLoader.PassInfo2.Document(name, url)

fun ApiPage.Link.toLink(): GeoPointLoader.PassInfo2.Link =
    GeoPointLoader.PassInfo2.Link(name, url)

/**
 * The when has no else branch, so any new PassStatus subtype needs a mapping here or this stops
 * compiling. Host, barcode, credential and webLink stay null when the pass lacks them.
 */
fun PassState.Pass2.toDetailedItem(): GeoPointLoader.Pass2 = let { pass ->
    GeoPointLoader.Pass2(GeoPointLoader.Pass2.Site2(pass.site.id, pass.site.name, pass.site.address, pass.site.circle, pass.site.logoUrl),
        GeoPointLoader.Pass2.VisitorType(pass.visitorType.name, pass.visitorType.color),
        when (val s = pass.status) {
            is PassState.Pass2.PassStatus.Pending -> GeoPointLoader.Pass2.Status.Pending2(s.instant)
            is PassState.Pass2.PassStatus.Active -> GeoPointLoader.Pass2.Status.Active2(s.instant)
        },
        pass.expires,
        pass.host?.let { GeoPointLoader.Pass2.Host2(it.firstName, it.lastName, it.groupName, it.photoUrl) },
        pass.barcode?.let { GeoPointLoader.Pass2.Barcode(it.shortCode, it.data) },
        pass.credential?.let { GeoPointLoader.Pass2.Credential(it.credentialId, it.vendor, it.type) },
        pass.webLink?.let { GeoPointLoader.Pass2.WebLink(it.url) }
    )
}

/**
 * Each list is mapped element by element in its original order, so an empty list becomes an empty
 * list.
 */
fun ApiPage.toPage(): GeoPointLoader.PassInfo2 = let { page ->
    GeoPointLoader.PassInfo2(page.heading,
        page.sections.map { it.toMedia() },
        page.workflows.map { it.toTag() },
        page.links.map { it.toLink() },
        page.contacts.map { it.toStatistic() },
        page.documents.map { it.toBadge() },
        page.hasFormResponse
    )
}

/**
 * Exhaustive without else: a new Section subtype must be mapped here.
 */
fun ApiPage.Section.toMedia(): GeoPointLoader.PassInfo2.Section = when (this) {
    is ApiPage.Section.Image -> GeoPointLoader.PassInfo2.Section.Image(title = title, url = url)

    is ApiPage.Section.Text -> GeoPointLoader.PassInfo2.Section.Text(title = title, text)
}

fun CurrentUser.toProfile() = GeoPointLoader.User(firstName, lastName, photoUrl)

fun ApiPage.Workflow.toTag(): GeoPointLoader.PassInfo2.Workflow =
    GeoPointLoader.PassInfo2.Workflow(title, url)
