/*
 * Adds no members; callers tell it apart from HealthyBuildingException only by its type.
 */
package co.qualerex.healthybuilding

class UnexpectedResponseException : HealthyBuildingException()
