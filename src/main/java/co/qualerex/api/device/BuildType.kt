/*
 * Two fixed values naming a build kind: debug or release.
 */
package co.qualerex.api.device

enum class BuildType {
    DEBUG,
    RELEASE,
}
