// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

public final class EndpointInfo {
    private final String endpointId;
    private final String mobileKeysApiVersion;

    EndpointInfo(String endpointId, String mobileKeysApiVersion) {
        this.endpointId = endpointId;
        this.mobileKeysApiVersion = mobileKeysApiVersion;
    }

    /** Null while no endpoint is set up. */
    public String getEndpointId() {
        return endpointId;
    }

    public String getMobileKeysAPIVersion() {
        return mobileKeysApiVersion;
    }
}
