/*
 * Holds each backend's host for each environment, with no trailing slash, because
 * HBSURLUtil.getUrl appends a path that starts with one. No FORGE_BUILDING entry exists for PERF.
 */
package fms.hbs.network.type

internal enum class HBSBaseUrlType(val url: String) {
    FORGE_BUILDING_DEV("https://scoreservice-dev.apps.dev.vendor.example"),
    FORGE_BUILDING_QA("https://qa-scoreapi.dev.vendor.example"),
    FORGE_BUILDING_STAGING("https://stage-scoreapi.dev.vendor.example"),
    FORGE_BUILDING_PROD("https://scoreapi.vendor.example"),
    HBPROXY_DEV("https://proxy-dev.apps.dev.vendor.example"),
    HBPROXY_QA("https://proxy-qa.dev.vendor.example"),
    HBPROXY_STAGING("https://proxy-staging.dev.vendor.example"),
    HBPROXY_PERF("https://proxy-perf.dev.vendor.example"),
    HBPROXY_PROD("https://proxy.vendor.example"),
}
