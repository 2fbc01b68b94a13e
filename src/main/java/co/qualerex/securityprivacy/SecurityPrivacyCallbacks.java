/*
 * Holds one shared Listener instance; the private constructor keeps INSTANCE the only object of
 * this class.
 */
package co.qualerex.securityprivacy;

import org.jetbrains.annotations.NotNull;

public final class SecurityPrivacyCallbacks implements SecurityPrivacyContract.Listener {
    @NotNull
    public static final SecurityPrivacyCallbacks INSTANCE = new SecurityPrivacyCallbacks();

    private SecurityPrivacyCallbacks() {
    }
}
