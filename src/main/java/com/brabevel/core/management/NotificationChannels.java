/*
 * Acts as a PermissionManager listener holding one Pointr reference, which is set in the
 * constructor and never replaced. The state argument of each grant callback is ignored, and only
 * the fact of the grant is reported. Camera grants and service-state updates do nothing.
 */
package com.brabevel.core.management;

// Notifies Pointr when bluetooth, location or notification permission is granted.
final class NotificationChannels implements PermissionManager.Listener {
    /**
     * This is the same instance handed to Pointr.handlePermissionGranted on each of the three
     * reported grants.
     */
    final Pointr pointr;

    @Override
    public final void onBluetoothPermissionGranted(BluetoothPermissionState currentState) {
        Pointr.handlePermissionGranted(pointr);
    }

    @Override
    public final void onBluetoothServiceStateUpdate(BluetoothServiceState updatedState) {
    }

    @Override
    public final void onCameraPermissionGranted() {
    }

    @Override
    public final void onLocationPermissionGranted(LocationPermissionState currentState) {
        Pointr.handlePermissionGranted(pointr);
    }

    @Override
    public final void onLocationServiceStateUpdate(boolean updatedState) {
    }

    @Override
    public final void onNotificationPermissionGranted() {
        Pointr.handlePermissionGranted(pointr);
    }

    NotificationChannels(Pointr pointr) {
        this.pointr = pointr;
    }
}
