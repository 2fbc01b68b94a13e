/*
 * Builds one native core object from the caller's params plus device and locale facts. It then
 * asks that core for a named child pointer for each manager, so most managers act on parts of the
 * same core object. The static with() makes this instance once and keeps it in a static field.
 * start() and stop() drive the core and turn its state ordinal into a State, which is stored in
 * the SDK's private preferences and advertised to PointrListener subscribers. The nested
 * KeyValueStore wraps that preferences file and also keeps the foreground-service flags.
 */
package com.brabevel.core.management;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;

import com.brabevel.core.analytics.AnalyticsManager;
import com.brabevel.core.analytics.AnalyticsManagerImpl;
import com.brabevel.BeaconConfig;
import com.brabevel.BleScanController;
import com.brabevel.BleScannerConfig;
import com.brabevel.core.configuration.InteractionManagerConfiguration;
import com.brabevel.core.debug.PointrDebug;
import com.brabevel.core.feature.FeatureAvailabilityCoordinator;
import com.brabevel.core.interaction.InteractionManager;
import com.brabevel.core.interaction.ble.BluetoothSanityCoordinator;
import com.brabevel.core.interaction.ble.advertiser.BleDeviceAdvertiser;
import com.brabevel.core.interaction.ble.scanner.BleDeviceScanner;
import com.brabevel.core.interaction.impl.InteractionManagerImpl;
import com.brabevel.core.management.interfaces.PointrListener;
import com.brabevel.core.management.internal.GeofenceManagerImpl;
import com.brabevel.core.management.internal.PositionManagerImpl;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl;
import com.brabevel.core.sensor.SensorDataSupplierImpl;
import com.brabevel.core.service.PointrServiceParams;
import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.PTRAdvertiserImpl;
import com.brabevel.core.util.PermissionRegistry;

import java.util.Collections;
import java.util.Locale;

/**
 * Entry point of the SDK: made once with {@link #with(Context, PTRParams)}, then started and
 * stopped. It hands out the managers, which all share the one native core object.
 */
public final class Pointr {

    /** States of the SDK; the ordinal is the value the native core reports and that is stored. */
    public enum State {
        /**
         * The order of these constants is the integer mapping, so reordering them or inserting one
         * changes how both native values and stored values decode.
         */
        OFF,
        CONFIGURING,
        RUNNING,
        FAILED_VALIDATION,
        FAILED_REGISTRATION;

        /**
         * Returns null rather than throwing when the value is out of range: with five constants, 4
         * gives FAILED_REGISTRATION, while 5 or -1 gives null.
         */
        public static State valueOf(int ordinal) {
            State[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
        }
    }

    /** The instance made by {@link #with}, or null before. */
    public static volatile Pointr pointr;

    /**
     * Name of the private preferences file; KeyValueStore and startAsForegroundService both write
     * to it.
     */
    private static final String PREFERENCES = "PointrSDK";

    private final Context context;
    private final CppSharedPtr cppSharedPtr;
    private final PTRAdvertiserImpl<PointrListener> advertiser = new PTRAdvertiserImpl<>();
    private final KeyValueStore keyValueStore;

    private final ConfigurationManager configurationManager;
    private final PermissionManager permissionManager;
    private final PositionManagerImpl positionManager;
    private final SiteManager siteManager;
    private final DataManager dataManager;
    private final PoiManager poiManager;
    private final PathManager pathManager;
    private final GeofenceManager geofenceManager;
    private final PointrDebug pointrDebug;
    private final AnalyticsManager analyticsManager;
    private final UserManager userManager;
    private final InteractionManager interactionManager;
    private final com.brabevel.core.featuretype.FeatureTypeCoordinator featureTypeCoordinator;

    private Pointr(Context context, PTRParams params) {
        // Keeps the application context when there is one, so this long-lived singleton does not
        // hold a possibly shorter-lived context passed in; it falls back to the given context only
        // when the application context is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.brabevel.DeviceInfo.init(this.context);
        this.keyValueStore = new KeyValueStore(this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        // The native object must exist before any child() call below, since child() passes
        // cppSharedPtr to the core.
        this.cppSharedPtr = createCppPointrObject0(toPointrParams(this.context, params));
        configurationManager = new ConfigurationManager(child("configurationManager"));
        // Built from the Android context and a permission registry, not from a native child
        // pointer.
        permissionManager = new PermissionManagerImpl(this.context, new PermissionRegistry(this.context));
        positionManager = new PositionManagerImpl(child("positionManager"));
        siteManager = new com.brabevel.core.site.SiteManagerImpl(child("siteManager"));
        dataManager = new DataManagerImpl(child("dataManager"));
        poiManager = new PoiManagerImpl(child("poiManager"));
        pathManager = new com.brabevel.core.pathfinding.PathManagerImpl(child("pathManager"));
        // Takes the configuration manager, which is why that manager has to be assigned first.
        geofenceManager = new GeofenceManagerImpl(child("geofenceManager"), configurationManager);
        // Reuses the configuration and position managers built above, and gets its own location
        // and sensor supplier children of the core.
        pointrDebug = new PointrDebug(configurationManager, positionManager,
                new LocationDataSupplierImpl(child("locationDataSupplier")), new SensorDataSupplierImpl(child("sensorDataSupplier")));
        analyticsManager = new AnalyticsManagerImpl(child("analyticsManager"));
        userManager = new UserManagerImpl(child("userManager"));
        featureTypeCoordinator = new com.brabevel.core.featuretype.FeatureTypeCoordinator(child("featureTypeCoordinator"));
        // Read once while the SDK object is made; the BLE scanner and advertiser configs below are
        // built from what it returns at that point.
        InteractionManagerConfiguration interaction = configurationManager.getGlobalConfiguration().getInteractionManagerConfiguration();
        // The scanner and advertiser configs share the beacon service UUID and the device-id
        // characteristic UUID. For the advertising service they take separate UUIDs: the scanner
        // uses the iOS setting and the advertiser the Android one.
        interactionManager = new InteractionManagerImpl(child("interactionManager"), this.context, configurationManager, userManager,
                new FeatureAvailabilityCoordinator(), new BluetoothSanityCoordinator(interaction),
                new BleDeviceScanner(this.context, new BleScanController(this.context), new BleScannerConfig(
                        interaction.getBluetoothServiceUuidBeacon(), interaction.getBluetoothServiceUuidServiceAdvertisingIos(),
                        interaction.getBluetoothServiceUuidCharDeviceId(), interaction.getBluetoothServiceUuidCharRssiAtOneMeter(),
                        interaction.getDeviceScannerScanDurationAndroid(), interaction.getDeviceScannerSilenceDurationAndroid(),
                        interaction.getDeviceScannerSanityCycleThresholdAndroid(), interaction.getGattConnectionReadFailureCount(),
                        interaction.getGattDiscoveryFailureCount())),
                new BleDeviceAdvertiser(this.context, new BeaconConfig(
                        interaction.getBluetoothServiceUuidBeacon(), interaction.getBluetoothServiceUuidServiceAdvertisingAndroid(),
                        interaction.getBluetoothServiceUuidCharDeviceId(), interaction.getDeviceAdvertiseDurationAndroid(),
                        interaction.getDeviceAdvertiseSilenceDurationAndroid(), interaction.getDeviceAdvertiseSanityCycleThresholdAndroid())));
    }

    /**
     * Makes the SDK object on first call; later calls return the same one.
     */
    public static synchronized Pointr with(Context context, PTRParams params) {
        // The check runs under the class lock, so concurrent first calls make a single instance;
        // params passed to later calls are ignored, even if they differ.
        if (pointr == null) {
            pointr = new Pointr(context, params);
            Plog.i("Pointr created for " + params.getClientIdentifier());
        }
        return pointr;
    }

    public static Pointr getPointr() {
        return pointr;
    }

    public static Locale getSystemLocale(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // An empty locale list falls back to the JVM default locale; otherwise the first,
        // highest-priority locale is used.
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /**
     * A permission the SDK needs was granted: a running SDK picks it up at once.
     */
    static void handlePermissionGranted(Pointr pointr) {
        // Nothing happens when pointr is null or its state is anything but RUNNING, so a grant
        // made while stopped is not passed to the core here.
        if (pointr != null && pointr.getState() == State.RUNNING) {
            pointr.permissionsChanged0(pointr.cppSharedPtr);
        }
    }

    public State getState() {
        State state = State.valueOf(getState0(cppSharedPtr));
        // A state ordinal the enum cannot map is reported as OFF rather than as null.
        return state == null ? State.OFF : state;
    }

    public void start() {
        // Only RUNNING returns early; from OFF, CONFIGURING or either failed state, the whole
        // start sequence runs again.
        if (getState() == State.RUNNING) return;
        // Permission tracking starts and gets its NotificationChannels listener before the native
        // core is started.
        permissionManager.start();
        permissionManager.addListener(new NotificationChannels(this));
        // The int that start0 returns is the core's new state ordinal; setState drops it if it is
        // unknown.
        setState(start0(cppSharedPtr));
    }

    public void stop() {
        if (getState() == State.OFF) return;
        // Stops the core before permission tracking and clears the service flag that
        // startAsForegroundService sets. It then records OFF itself instead of asking the core for
        // its state.
        stop0(cppSharedPtr);
        permissionManager.stop();
        keyValueStore.putBoolean("POINTR_STARTED_AS_SERVICE", false);
        setState(State.OFF.ordinal());
    }

    /**
     * Starts the SDK as a foreground service; the params are kept so that a restart can bring it back.
     */
    public void startAsForegroundService(PointrServiceParams params, boolean keepCpuOn) {
        // The flags and the params JSON are written before start(), so they are stored whatever
        // state start() ends in.
        keyValueStore.putBoolean("POINTR_STARTED_AS_SERVICE", true);
        keyValueStore.putBoolean("POINTR_KEEP_CPU_ON", keepCpuOn);
        // Goes through its own editor on the same file, because KeyValueStore has no string
        // setter.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("POINTR_SERVICE_PARAMS", com.brabevel.ServiceParamsJsonParser.toJson(params)).apply();
        // When the SDK is already RUNNING this returns at once, so only the stored values change.
        start();
    }

    private void setState(int ordinal) {
        State state = State.valueOf(ordinal);
        // An unknown ordinal is dropped: nothing is stored and no listener is told.
        if (state == null) return;
        // Stored before listeners run; since apply() updates the in-memory preferences at once, a
        // listener that reads POINTR_STATE already sees the new value.
        keyValueStore.putLong("POINTR_STATE", ordinal);
        // Listeners are told on every call, even when the new state equals the old one.
        advertiser.advertise(listener -> listener.onStateUpdated(state));
    }

    public void addListener(PointrListener listener) {
        advertiser.addListener(listener);
    }

    public void removeListener(PointrListener listener) {
        advertiser.removeListener(listener);
    }

    public KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public PositionManager getPositionManager() {
        return positionManager;
    }

    public SiteManager getSiteManager() {
        return siteManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public PathManager getPathManager() {
        return pathManager;
    }

    public com.brabevel.core.featuretype.FeatureTypeCoordinator getFeatureTypeCoordinator() {
        return featureTypeCoordinator;
    }

    public GeofenceManager getGeofenceManager() {
        return geofenceManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Made on the first getArController call rather than in the constructor; only that
     * synchronized method touches it, so at most one is made.
     */
    private com.brabevel.core.augmentedreality.ARController arController;

    public synchronized com.brabevel.core.augmentedreality.ARController getArController() {
        if (arController == null) arController = new com.brabevel.core.augmentedreality.ARController(context);
        return arController;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public InteractionManager getInteractionManager() {
        return interactionManager;
    }

    public PointrDebug getPointrDebug() {
        return pointrDebug;
    }

    private CppSharedPtr child(String name) {
        // Asks the core for the named child of this Pointr's core object; this is valid only once
        // cppSharedPtr is set.
        return (CppSharedPtr) multiplatform.NativeCore.call("Pointr.getManager0", cppSharedPtr, name);
    }

    private static PointrParams toPointrParams(Context context, PTRParams params) {
        // ANDROID_ID may be null; like the null Build fields, it then becomes an empty string.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Arguments are positional and must keep the PointrParams constructor's order; the license
        // map has a single entry, keyed by the chosen environment.
        return new PointrParams(
                "",
                params.getEnvironment(),
                context.getFilesDir().getAbsolutePath(),
                String.valueOf(Build.VERSION.SDK_INT),
                Build.MODEL == null ? "" : Build.MODEL,
                "Android",
                Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE,
                Build.MANUFACTURER == null ? "" : Build.MANUFACTURER,
                deviceId == null ? "" : deviceId,
                getSystemLocale(context).getCountry(),
                Collections.singletonMap(params.getEnvironment(), params.getLicenseKey()),
                params.getBaseUrl(),
                params.getClientIdentifier(),
                getSystemLocale(context).getLanguage(),
                params.getToken(),
                context.getPackageName());
    }

    /**
     * Static, as the constructor calls it before cppSharedPtr exists; every child() lookup goes
     * through the pointer it returns.
     */
    private static CppSharedPtr createCppPointrObject0(PointrParams params) {
        return (CppSharedPtr) multiplatform.NativeCore.call("Pointr.createCppPointrObject0", params);
    }

    private int start0(CppSharedPtr ptr) {
        return multiplatform.NativeCore.callInt("Pointr.start0", ptr);
    }

    private void stop0(CppSharedPtr ptr) {
        multiplatform.NativeCore.call("Pointr.stop0", ptr);
    }

    private int getState0(CppSharedPtr ptr) {
        return multiplatform.NativeCore.callInt("Pointr.getState0", ptr);
    }

    private void permissionsChanged0(CppSharedPtr ptr) {
        multiplatform.NativeCore.call("Pointr.permissionsChanged0", ptr);
    }

    /**
     * The SDK's persistent settings (the last state and how it was started).
     */
    public static final class KeyValueStore {
        private final SharedPreferences preferences;

        KeyValueStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public boolean getBoolean(String key) {
            // A missing key reads as false.
            return preferences.getBoolean(key, false);
        }

        /** Long.MIN_VALUE when nothing is stored under the key. */
        public long getLong(String key) {
            return preferences.getLong(key, Long.MIN_VALUE);
        }

        public void putBoolean(String key, boolean value) {
            // apply() updates memory at once and writes to disk asynchronously, without reporting
            // a failed write.
            preferences.edit().putBoolean(key, value).apply();
        }

        void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
