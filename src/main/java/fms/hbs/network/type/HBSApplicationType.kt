/*
 * Chooses the HBSURLUtil table: SINE uses HBPROXY entries, and FORGE_IAM uses FORGE_BUILDING
 * entries.
 */
package fms.hbs.network.type

enum class HBSApplicationType {
    SINE,
    FORGE_IAM
}
