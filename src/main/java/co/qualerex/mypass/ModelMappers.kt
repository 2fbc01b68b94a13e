/*
 * Converts API pass-page models, app PassState passes and the current user into MyPassState types.
 * toPage drives the page conversion, handing each list to a per-element mapper (toMedia, toTag,
 * toLink, toStatistic, toBadge). The functions hold no state and can be called in any order. URL
 * fields parsed with toHttpUrl throw on malformed input, so one bad link, image or workflow fails
 * the whole page, while toProfile's toHttpUrlOrNull turns a bad photo into null.
 */
package co.qualerex.mypass

import co.qualerex.identity.CurrentUser
import co.qualerex.api.PassInfo as ApiPage
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.pass.PassState

fun ApiPage.Contact.toStatistic(): MyPassState.PassInfo.Contact =
    MyPassState.PassInfo.Contact(name, details)

fun ApiPage.Document.toBadge(): MyPassState.PassInfo.Document =
    MyPassState.PassInfo.Document(name, file.url)

fun ApiPage.Link.toLink(): MyPassState.PassInfo.Link =
    MyPassState.PassInfo.Link(name, uri.toString().toHttpUrl())

/**
 * Host, barcode, credential and web link are copied only when present on the source pass and
 * otherwise stay null, while the status is mapped case by case into the matching Pending or Active
 * variant with its instant.
 */
fun PassState.Pass.toDetailedItem(): MyPassState.Pass = let { pass ->
    MyPassState.Pass(MyPassState.Pass.Site(pass.site.id, pass.site.name, pass.site.address, pass.site.circle, pass.site.logoUrl),
        MyPassState.Pass.VisitorType(pass.visitorType.name, pass.visitorType.color),
        when (val s = pass.status) {
            is PassState.Pass.PassStatus.Pending -> MyPassState.Pass.Status.Pending(s.instant)
            is PassState.Pass.PassStatus.Active -> MyPassState.Pass.Status.Active(s.instant)
        },
        pass.expires,
        pass.host?.let { MyPassState.Pass.Host(it.firstName, it.lastName, it.groupName, it.photoUrl) },
        pass.barcode?.let { MyPassState.Pass.Barcode(it.shortCode, it.data) },
        pass.credential?.let { MyPassState.Pass.Credential(it.id, it.vendor, it.type) },
        pass.webLink?.let { MyPassState.Pass.WebLink(it.url) }
    )
}

fun ApiPage.toPage(): MyPassState.PassInfo = let { page ->
    MyPassState.PassInfo(page.heading,
        page.sections.map { it.toMedia() },
        page.workflows.map { it.toTag() },
        page.links.map { it.toLink() },
        page.contacts.map { it.toStatistic() },
        page.documents.map { it.toBadge() },
        page.answeredForm != null
    )
}

/**
 * Image sections get a strictly parsed URL, while text sections pass their title and text through.
 */
fun ApiPage.Section.toMedia(): MyPassState.PassInfo.Section = when (this) {
    is ApiPage.Section.Image -> MyPassState.PassInfo.Section.Image(title = title, url = uri.toString().toHttpUrl())

    is ApiPage.Section.Text -> MyPassState.PassInfo.Section.Text(title = title, text)
}

/**
 * Null first or last names become empty strings, and an unparseable photo string yields null
 * instead of throwing.
 */
fun CurrentUser.toProfile() = MyPassState.User(firstName.orEmpty(), lastName.orEmpty(), photo?.toHttpUrlOrNull())

fun ApiPage.Workflow.toTag(): MyPassState.PassInfo.Workflow =
    MyPassState.PassInfo.Workflow(name, link.toString().toHttpUrl())
