/*
 * Base request forcing subclasses to supply token, facility and organization ids.
 */
package fms.hbs.network.model

abstract class HBRequest {
    abstract val authToken: String
    abstract val facilityId: String
    abstract val organizationId: String
}
