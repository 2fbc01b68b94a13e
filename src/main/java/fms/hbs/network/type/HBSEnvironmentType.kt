/*
 * Deployment targets; PROD alone also turns off HTTP body logging.
 */
package fms.hbs.network.type

enum class HBSEnvironmentType {
    STAGING,
    QA,
    DEV,
    PERF,
    PROD
}
