/*
 * Gives read access to geofence lists held by native code: global geofences, the ones currently
 * containing the user, and those for one site. Each getter records usage and then returns the
 * NativeCore.call result cast to List<Geofence>. Listener registration is delegated through the
 * addListener0 and removeListener0 overrides. The constructor passes the native handle to the base
 * class and logs construction at verbose level.
 */
package com.brabevel.core.management.internal;

import com.brabevel.NativeManagerBase;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

public class GeofenceManagerImpl extends NativeManagerBase<GeofenceManager.Listener> implements GeofenceManager {
    /**
     * The cast to List<Geofence> is unchecked, so a mismatched element type would surface only
     * when an element is read.
     */
    private List<Geofence> getGlobalGeofences0(CppSharedPtr jPtr) { return (List<Geofence>) multiplatform.NativeCore.call("GeofenceManagerImpl.getGlobalGeofences0", jPtr); }

    private List<Geofence> getInsideGeofences0(CppSharedPtr jPtr) { return (List<Geofence>) multiplatform.NativeCore.call("GeofenceManagerImpl.getInsideGeofences0", jPtr); }

    private List<Geofence> getLevelGeofences0(CppSharedPtr jPtr, CppSharedPtr site) { return (List<Geofence>) multiplatform.NativeCore.call("GeofenceManagerImpl.getLevelGeofences0", jPtr, site); }

    @Override
    protected CppSharedPtr addListener0(CppSharedPtr jPtr, GeofenceManager.Listener listener) { return (CppSharedPtr) multiplatform.NativeCore.call("GeofenceManagerImpl.addListener0", jPtr, listener); }

    @Override
    protected void removeListener0(CppSharedPtr jPtr, CppSharedPtr listenerPtr) { multiplatform.NativeCore.call("GeofenceManagerImpl.removeListener0", jPtr, listenerPtr); }

    @Override
    public final List<Geofence> getGlobalGeofences() {
        AnalyticsManagerKt.notifySDKUse();
        return this.getGlobalGeofences0(this.cppSharedPtr);
    }

    @Override
    public final List<Geofence> getInsideGeofences() {
        AnalyticsManagerKt.notifySDKUse();
        return this.getInsideGeofences0(this.cppSharedPtr);
    }

    @Override
    public final List<Geofence> getLevelGeofences(Site site) {
        AnalyticsManagerKt.notifySDKUse();
        // site must be non-null: reading site.cppSharedPtr on null throws NullPointerException
        // after notifySDKUse has already run and before any native call. The site's own native
        // handle is sent, not the Java object.
        return this.getLevelGeofences0(this.cppSharedPtr, site.cppSharedPtr);
    }

    static {
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }

    /**
     * Hands jPtr to NativeManagerBase and then logs construction through Plog.v.
     */
    public GeofenceManagerImpl(CppSharedPtr jPtr, ConfigurationManager managers) {
        super(jPtr);
        Plog.v("GeofenceManager: Constructed.");
    }
}
