/*
 * The SDK's contract for mobile keys: start-up, registering, updating and removing this device as
 * an endpoint, reading its keys and endpoint info, and subscribing listeners to endpoint events.
 */
package com.selbevia.origo.api;

import java.util.List;

/** The SDK's keys object: start-up, the endpoint (this device) and its keys. */
public interface OrigoMobileKeys {
    /**
     * The codes listeners receive after set-up, update or removal completes. None of them is 0,
     * which OrigoMobileKeysImpl uses to mean no event.
     */
    int EVENT_ENDPOINT_SETUP = 1;
    int EVENT_ENDPOINT_UPDATED = 2;
    int EVENT_ENDPOINT_REMOVED = 3;

    void applicationStartup(OrigoMobileKeysCallback callback);

    void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode, OrigoApplicationProperty... properties);

    void endpointUpdate(OrigoMobileKeysProgressCallback callback);

    void unregisterEndpoint(OrigoMobileKeysProgressCallback callback);

    boolean isEndpointSetupComplete();

    List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException;

    OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException;

    void addListener(OrigoMobileKeysListener listener);

    void removeListener(OrigoMobileKeysListener listener);

    /** Indoor positioning, which the tracking service starts. */
    com.selbevia.origo.service.OrigoLocationHandle getOrigoLocationHandle();
}
