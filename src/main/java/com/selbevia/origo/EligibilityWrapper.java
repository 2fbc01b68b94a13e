/*
 * Adapts the vendor library's DeviceEligibility to the SDK's ContextHolder, answering both the BLE
 * and the HCE support query by asking the wrapped object each time.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.selbevia.origo.api.ContextHolder;

public final class EligibilityWrapper implements ContextHolder {
    private final DeviceEligibility eligibility;

    public EligibilityWrapper(DeviceEligibility eligibility) {
        this.eligibility = eligibility;
    }

    @Override
    public boolean isBleSupported() {
        return eligibility.isBleSupported();
    }

    @Override
    public boolean isHceSupported() {
        return eligibility.isHceSupported();
    }
}
