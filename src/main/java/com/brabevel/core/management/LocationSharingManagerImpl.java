/*
 * Exposes location-sharing operations (sessions, subscriptions, asset and peer location queries,
 * an external user id) by forwarding each public call to a private bridge method. Each bridge
 * hands its arguments, led by the inherited cppSharedPtr handle, to multiplatform.NativeCore.call
 * under a "LocationSharingManagerImpl.<method>" key. Every public method calls
 * AnalyticsManagerKt.notifySDKUse first and the matching bridge second. None of them returns a
 * value, so results can only come back through the supplied callback objects. Listener
 * registration goes through the addListener0 and removeListener0 overrides that the base class
 * declares.
 */
package com.brabevel.core.management;

import com.brabevel.NativeManagerBase;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetAssetsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetLocationsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetSubscribersCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.SessionSharingCallback;
import com.brabevel.core.locationsharing.models.LocationSharingDirection;
import com.brabevel.core.locationsharing.models.LocationSharingNotificationType;
import com.brabevel.core.locationsharing.models.LocationSharingPeerType;
import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

class LocationSharingManagerImpl extends NativeManagerBase<LocationSharingManager.Listener> implements LocationSharingManager {
    @Override
    protected CppSharedPtr addListener0(CppSharedPtr jPtr, LocationSharingManager.Listener listener) { return (CppSharedPtr) multiplatform.NativeCore.call("LocationSharingManagerImpl.addListener0", jPtr, listener); }

    /**
     * Each bridge passes jPtr first and then its own parameters in declared order, under a key
     * built from this class name and the method name.
     */
    private void getAssetLocations0(CppSharedPtr jPtr, String locationSharingId, long time, GetLocationsCallback callback) { multiplatform.NativeCore.call("LocationSharingManagerImpl.getAssetLocations0", jPtr, locationSharingId, time, callback); }

    private void getAssets0(CppSharedPtr jPtr, GetAssetsCallback callback, long expirationTime) { multiplatform.NativeCore.call("LocationSharingManagerImpl.getAssets0", jPtr, callback, expirationTime); }

    private void getLocations0(CppSharedPtr jPtr, LocationSharingPeerType type, long time, GetLocationsCallback callback) { multiplatform.NativeCore.call("LocationSharingManagerImpl.getLocations0", jPtr, type, time, callback); }

    private void getSubscribers0(CppSharedPtr jPtr, GetSubscribersCallback callback) { multiplatform.NativeCore.call("LocationSharingManagerImpl.getSubscribers0", jPtr, callback); }

    private void setExternalUserId0(CppSharedPtr jPtr, String userId) { multiplatform.NativeCore.call("LocationSharingManagerImpl.setExternalUserId0", jPtr, userId); }

    /**
     * The peers list reaches the native call as given; it is not copied or checked here.
     */
    private void startSharingSession0(CppSharedPtr jPtr, String sessionId, long durationMillis, SessionSharingCallback callback, LocationSharingNotificationType notificationType, LocationSharingDirection requestDirection, List<String> peers) { multiplatform.NativeCore.call("LocationSharingManagerImpl.startSharingSession0", jPtr, sessionId, durationMillis, callback, notificationType, requestDirection, peers); }

    private void stopSharingSession0(CppSharedPtr jPtr, String s) { multiplatform.NativeCore.call("LocationSharingManagerImpl.stopSharingSession0", jPtr, s); }

    private void subscribe0(CppSharedPtr jPtr, String locationSharingId, String alias, LocationSharingPeerType type) { multiplatform.NativeCore.call("LocationSharingManagerImpl.subscribe0", jPtr, locationSharingId, alias, type); }

    private void unsubscribe0(CppSharedPtr jPtr, String locationSharingId, LocationSharingPeerType type) { multiplatform.NativeCore.call("LocationSharingManagerImpl.unsubscribe0", jPtr, locationSharingId, type); }

    @Override
    protected void removeListener0(CppSharedPtr jPtr, CppSharedPtr listenerPtr) { multiplatform.NativeCore.call("LocationSharingManagerImpl.removeListener0", jPtr, listenerPtr); }

    @Override
    public final void getAssetLocations(String locationSharingId, long time, GetLocationsCallback callback) {
        // Usage is recorded before the native request, so it is counted even when the request
        // itself fails.
        AnalyticsManagerKt.notifySDKUse();
        getAssetLocations0(cppSharedPtr, locationSharingId, time, callback);
    }

    @Override
    public final void getAssets(GetAssetsCallback callback, long expirationTime) {
        AnalyticsManagerKt.notifySDKUse();
        getAssets0(cppSharedPtr, callback, expirationTime);
    }

    @Override
    public final void getLocations(LocationSharingPeerType type, long time, GetLocationsCallback callback) {
        AnalyticsManagerKt.notifySDKUse();
        getLocations0(cppSharedPtr, type, time, callback);
    }

    @Override
    public final void getSubscribers(GetSubscribersCallback callback) {
        AnalyticsManagerKt.notifySDKUse();
        getSubscribers0(cppSharedPtr, callback);
    }

    @Override
    public final void setExternalUserId(String externalUserId) {
        AnalyticsManagerKt.notifySDKUse();
        setExternalUserId0(cppSharedPtr, externalUserId);
    }

    @Override
    public final void startSharingSession(String sessionName, long durationMillis, SessionSharingCallback callback, LocationSharingNotificationType notificationType, LocationSharingDirection requestDirection, List peers) {
        AnalyticsManagerKt.notifySDKUse();
        startSharingSession0(cppSharedPtr, sessionName, durationMillis, callback, notificationType, requestDirection, peers);
    }

    @Override
    public final void stopSharingSession(String peerId) {
        AnalyticsManagerKt.notifySDKUse();
        stopSharingSession0(cppSharedPtr, peerId);
    }

    @Override
    public final void subscribe(String locationSharingId, String alias, LocationSharingPeerType type) {
        AnalyticsManagerKt.notifySDKUse();
        subscribe0(cppSharedPtr, locationSharingId, alias, type);
    }

    @Override
    public final void unsubscribe(String locationSharingId, LocationSharingPeerType type) {
        AnalyticsManagerKt.notifySDKUse();
        unsubscribe0(cppSharedPtr, locationSharingId, type);
    }

    /**
     * Hands the native handle to NativeManagerBase; the public methods then pass the inherited
     * cppSharedPtr to every bridge call.
     */
    public LocationSharingManagerImpl(CppSharedPtr jPtr) {
        super(jPtr);
    }

    static {
        // Runs once at class initialization, before any instance exists, so the "multiplatform"
        // library is loaded through NativeCore before the first bridge call.
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }
}
