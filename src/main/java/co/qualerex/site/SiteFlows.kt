package co.qualerex.site

import flows.FlowInfo

/** The logout steps of the site part: the sites, and the recent visits. */
internal fun siteFlowInfo() = FlowInfo("site")

internal fun siteVisitFlowInfo() = FlowInfo("siteVisit")
