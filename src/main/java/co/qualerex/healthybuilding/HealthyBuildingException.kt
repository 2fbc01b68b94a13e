package co.qualerex.healthybuilding

/**
 * Base of the healthy-building failures that callers tell apart by type.
 */
open class HealthyBuildingException : Exception()
