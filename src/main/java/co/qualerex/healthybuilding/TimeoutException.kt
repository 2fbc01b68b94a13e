/*
 * Subclass of HealthyBuildingException that declares no members of its own.
 */
package co.qualerex.healthybuilding

class TimeoutException : HealthyBuildingException()
