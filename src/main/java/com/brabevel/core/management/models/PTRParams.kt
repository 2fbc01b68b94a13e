package com.brabevel.core.management.models

import com.brabevel.core.nativecore.wrappers.Plog
import java.io.InputStream

/**
 *
 * This class contains fields that are required/can be used for initialization the Pointr SDK
 *
 * @property baseUrl                    Base url.
 * @property clientIdentifier           Client identifier string.
 * @property licenseKey                 License key for the given [clientIdentifier].
 * @property deepLinkUrl                Url for the launch params or deep linking. You can deep link into different parts of the site using the [token].For example to deep link into a point of interest the [token] must have [siteInternalIdentifier], [buildingInternalIdentifier], [levelIndex] and [poiIdentifier].
 * To deep link into a level [siteInternalIdentifier], [buildingInternalIdentifier] and [levelIndex] and to deep link into a building just [siteInternalIdentifier] and [buildingInternalIdentifier] is required.
 * @property environment                Pointr environment enum.
 * @property certificateInputStream     Input stream for the certificate for the private api requests.
 * @property contentInputStream         Input stream for the content package that will be used in initialization.
 * @property token                      This token can be set to allow deep linking to different parts of content. However, if token is packaged inside the deep link url it is recommended to use that instead.
 */
class PTRParams {

    /**
     * baseUrl and clientIdentifier can only be set through the three-argument constructor. The
     * other constructors leave them empty.
     */
    var baseUrl: String = ""
        private set

    var clientIdentifier: String = ""
        private set

    var licenseKey: String = ""

    /**
     * Defaults are the DEV environment and VERBOSE logging.
     */
    var environment: PointrEnvironment = PointrEnvironment.DEV

    var logLevel: Plog.LogLevel = Plog.LogLevel.VERBOSE

    var certificateInputStream: InputStream? = null

    var contentInputStream: InputStream? = null

    constructor(clientIdentifier: String, licenseKey: String, baseUrl: String) {
        this.baseUrl = baseUrl
        this.clientIdentifier = clientIdentifier
        this.licenseKey = licenseKey
    }

    constructor() {}

    /**
     * Assigning deepLinkUrl runs its setter, which already derives token from the link.
     */
    constructor(deepLinkUrl: String){
        this.deepLinkUrl = deepLinkUrl
        token = PTRDeeplinkParams.parseDeepLinkParams(deepLinkUrl).token
    }

    var token: String = ""

    /**
     * Every assignment parses the URL through native code and overwrites token. A token set before
     * deepLinkUrl is therefore replaced, so set token afterwards to keep it.
     */
    var deepLinkUrl: String = ""
        set(value) {
            field = value
            token = PTRDeeplinkParams.parseDeepLinkParams(value).token
        }

}
