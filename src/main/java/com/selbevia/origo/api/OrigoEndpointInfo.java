/*
 * Exposes a vendor endpoint's id and API version by reading the wrapped object on each call, and
 * also holds an endpoint version that is kept only here.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EndpointInfo;

public final class OrigoEndpointInfo {
    private final EndpointInfo endpointInfo;
    /**
     * Null until setEndpointVersion is called. The wrapped info never supplies it.
     */
    private String endpointVersion;

    public OrigoEndpointInfo(EndpointInfo endpointInfo) {
        this.endpointInfo = endpointInfo;
    }

    public String getEndpointId() {
        return endpointInfo.getEndpointId();
    }

    public String getMobileKeysApiVersion() {
        return endpointInfo.getMobileKeysAPIVersion();
    }

    public String getEndpointVersion() {
        return endpointVersion;
    }

    public void setEndpointVersion(String endpointVersion) {
        this.endpointVersion = endpointVersion;
    }
}
