package co.qualerex.mobilecheckin

import co.qualerex.checkin.Form.FormResponse
import co.qualerex.mobilecheckin.SelfCheckInService.Request

/** The same request with what a step screen added; a request kind without that value stays as it is. */
fun Request.withVisitorTypeId(visitorTypeId: String): Request = when (this) {
    is Request.Auto -> copy(visitorTypeId = visitorTypeId)
    is Request.Scan -> copy(visitorTypeId = visitorTypeId)
    is Request.Nearby -> copy(visitorTypeId = visitorTypeId)
    is Request.Nfc -> copy(visitorTypeId = visitorTypeId)
    is Request.Notification -> copy(visitorTypeId = visitorTypeId)
    is Request.Invite -> copy(visitorTypeId = visitorTypeId)
    is Request.Host -> this
}

fun Request.withHostId(hostId: String): Request = when (this) {
    is Request.Auto -> copy(hostId = hostId)
    is Request.Scan -> copy(hostId = hostId)
    is Request.Nearby -> copy(hostId = hostId)
    is Request.Nfc -> copy(hostId = hostId)
    is Request.Notification -> copy(hostId = hostId)
    is Request.Invite, is Request.Host -> this
}

fun Request.withFormResponse(formResponse: FormResponse): Request = when (this) {
    is Request.Auto -> copy(formResponse = formResponse)
    is Request.Scan -> copy(formResponse = formResponse)
    is Request.Nearby -> copy(formResponse = formResponse)
    is Request.Nfc -> copy(formResponse = formResponse)
    is Request.Notification -> copy(formResponse = formResponse)
    is Request.Invite -> copy(formResponse = formResponse)
    is Request.Host -> this
}

/** The request as a scan at the scanned site: the visitor type, host and form answers chosen so far go with it. */
fun Request.asScan(siteId: String): Request = when (this) {
    is Request.VisitorRequest -> Request.Scan(siteId, visitorTypeId, hostId, formResponse)
    is Request.Invite -> Request.Scan(siteId, visitorTypeId, null, formResponse)
    is Request.Host -> Request.Scan(siteId, null, null, null)
}
