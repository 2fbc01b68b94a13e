/*
 * Wraps the vendor eligibility exception, reusing its message as this exception's message and
 * keeping it as the cause.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.DeviceEligibilityException;

public class OrigoDeviceEligibilityException extends Exception {
    public OrigoDeviceEligibilityException(DeviceEligibilityException cause) {
        super(cause.getMessage(), cause);
    }
}
