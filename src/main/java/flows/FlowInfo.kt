package flows

/** A named step of a flow. */
data class FlowInfo(val name: String)
