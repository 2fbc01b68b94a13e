/*
 * Exposes the native positioning state: the current calculated location, the last valid one and
 * the positioning service state. It also lets callers push an externally computed
 * CalculatedLocation into native code. The three getters record usage and return the cast
 * NativeCore.call result. feedExternalCalculatedLocation forwards its argument without calling
 * notifySDKUse. Listener registration uses the same addListener0 and removeListener0 bridge
 * pattern as the other managers.
 */
package com.brabevel.core.management.internal;

import com.brabevel.NativeManagerBase;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

public class PositionManagerImpl extends NativeManagerBase<PositionManager.Listener> implements PositionManager {

    /**
     * The location is passed to native code as given, with no null check and no usage
     * notification, unlike the getters below.
     */
    public final void feedExternalCalculatedLocation(CalculatedLocation location) {
        this.feedExternalCalculatedLocation0(this.cppSharedPtr, location);
    }

    @Override
    protected CppSharedPtr addListener0(CppSharedPtr jPtr, PositionManager.Listener listener) { return (CppSharedPtr) multiplatform.NativeCore.call("PositionManagerImpl.addListener0", jPtr, listener); }

    @Override
    protected void removeListener0(CppSharedPtr jPtr, CppSharedPtr listenerPtr) { multiplatform.NativeCore.call("PositionManagerImpl.removeListener0", jPtr, listenerPtr); }

    private CalculatedLocation getCurrentLocation0(CppSharedPtr jPtr) { return (CalculatedLocation) multiplatform.NativeCore.call("PositionManagerImpl.getCurrentLocation0", jPtr); }

    private CalculatedLocation getLastValidLocation0(CppSharedPtr jPtr) { return (CalculatedLocation) multiplatform.NativeCore.call("PositionManagerImpl.getLastValidLocation0", jPtr); }

    private PositioningTypes.PositioningServiceState getServiceState0(CppSharedPtr jPtr) { return (PositioningTypes.PositioningServiceState) multiplatform.NativeCore.call("PositionManagerImpl.getServiceState0", jPtr); }

    private void feedExternalCalculatedLocation0(CppSharedPtr jPtr, CalculatedLocation location) { multiplatform.NativeCore.call("PositionManagerImpl.feedExternalCalculatedLocation0", jPtr, location); }

    @Override
    public final CalculatedLocation getCurrentCalculatedLocation() {
        AnalyticsManagerKt.notifySDKUse();
        return this.getCurrentLocation0(this.cppSharedPtr);
    }

    @Override
    public final CalculatedLocation getLastValidCalculatedLocation() {
        AnalyticsManagerKt.notifySDKUse();
        return this.getLastValidLocation0(this.cppSharedPtr);
    }

    @Override
    public final PositioningTypes.PositioningServiceState getState() {
        AnalyticsManagerKt.notifySDKUse();
        return this.getServiceState0(this.cppSharedPtr);
    }

    public PositionManagerImpl(CppSharedPtr jPtr) {
        super(jPtr);
    }

    static {
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }
}
