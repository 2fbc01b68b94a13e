// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
// Keeps the endpoint and its keys in memory, built from what the app sends; no server, no reader.
package com.assaabloy.mobilekeys.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MobileKeys {
    private final ApiConfiguration configuration;
    private final String apiVersion;
    private final List<MobileKey> keys = new ArrayList<>();
    private String endpointId;
    private boolean started;

    MobileKeys(ApiConfiguration configuration, String apiVersion) {
        this.configuration = configuration;
        this.apiVersion = apiVersion;
    }

    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (!started) {
            throw new MobileKeysException("application startup has not completed");
        }
        return new EndpointInfo(endpointId, apiVersion);
    }

    public synchronized void applicationStartup(MobileKeysCallback callback) {
        if (configuration.applicationId == null || configuration.applicationId.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException("no application id"));
            return;
        }
        started = true;
        callback.handleMobileKeysTransactionCompleted();
    }

    public synchronized boolean isEndpointSetupComplete() {
        return endpointId != null;
    }

    /** Registers this device with the invitation code; the code becomes the card number of its key. */
    public synchronized void endpointSetup(MobileKeysCallback callback, String invitationCode, Map<String, String> properties) {
        MobileKeysException error = null;
        if (!started) {
            error = new MobileKeysException("application startup has not completed");
        } else if (endpointId != null) {
            error = new MobileKeysException("endpoint already set up");
        } else if (invitationCode == null || invitationCode.trim().isEmpty()) {
            error = new MobileKeysException("invalid invitation code");
        }
        if (error != null) {
            callback.handleMobileKeysTransactionFailed(error);
            return;
        }
        endpointId = UUID.randomUUID().toString();
        keys.add(new MobileKey(invitationCode.trim(), null));
        callback.handleMobileKeysTransactionCompleted();
    }

    public synchronized void endpointUpdate(MobileKeysCallback callback) {
        if (endpointId == null) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException("endpoint not set up"));
            return;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    public synchronized void unregisterEndpoint(MobileKeysCallback callback) {
        if (endpointId == null) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException("endpoint not set up"));
            return;
        }
        endpointId = null;
        keys.clear();
        callback.handleMobileKeysTransactionCompleted();
    }

    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        if (!started) {
            throw new MobileKeysException("application startup has not completed");
        }
        return Collections.unmodifiableList(new ArrayList<>(keys));
    }
}
