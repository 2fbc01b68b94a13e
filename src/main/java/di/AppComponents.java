/*
 * Builds the application-wide object graph: a private nested component holds one inject.Source per
 * app-level service, from preferences, clocks, HTTP clients and telemetry to identity, access
 * control, geofencing, tracking, passes and messaging. Two initialize methods fill those fields,
 * each with a SwitchingProvider keyed by an integer id and either wrapped in LockedMemo or
 * RacyMemo or left bare; neither method calls get(), so they build providers, not services.
 * Services are made later, when something calls get(), and the small helper methods at the end do
 * exactly that to assemble startup tasks, a Retrofit builder, a permission checker and similar
 * pieces. The identity service and pass repository sources start empty and are pointed at their
 * real providers later in the first method, so providers wired in between can already hold a
 * reference to them.
 */
package di;

import mobilekeys.MobileKeysClient;
import mobilekeys.MobileKeysService;
import android.content.res.Resources;
import co.qualerex.SineModule;
import co.qualerex.accesscontrol.RealAccessControlService;
import co.qualerex.api.Invitation;
import co.qualerex.api.device.DeviceType;
import co.qualerex.identity.IdentityService;
import co.qualerex.identity.RealTokenService;
import co.qualerex.localsettings.RealLocalSettingsService;
import co.qualerex.location.geofence.GeofenceManager;
import co.qualerex.location.geofence.GeofenceStore;
import co.qualerex.location.geofence.GeofenceRegistrar;
import co.qualerex.pass.PassModule;
import co.qualerex.pass.PassRepository;
import co.qualerex.pass.PassBindingsModule;
import co.qualerex.site.SiteModule;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Clock;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import network.NetworkStatus;
import network.RequestSigner;
import network.ApiClient;
import co.qualerex.api.auth.TokenRefresher;
import network.ApiService;
import network.AccessApi;

/**
 * Outer holder for the component; the only member shown is the private SingletonImpl, so no caller
 * outside this class can name or build that type directly.
 */
public final class AppComponents {

    /**
     * App-wide component: each field below is one binding, and the helper methods combine several
     * bindings into the objects a caller asks for. Nothing here is built eagerly; a field's object
     * appears on its first get().
     */
    private static final class SingletonImpl extends AppSingletonComponent {
        private inject.Source<co.qualerex.site.SiteRepository> siteRepositoryProvider;
        private inject.Source<storage.ItemStore<Invitation>> invitationStoreProvider;
        private inject.Source<streams.ItemStream<Invitation>> invitationStreamProvider;
        private inject.Source<locationservices.LocationClient> locationClientProvider;
        private inject.Source<messaging.MessagingClient> messagingClientProvider;
        private inject.Source<ApiService> apiServiceProvider;
        private inject.Source<prefs.PreferenceStore> preferenceStoreProvider;
        private inject.Source<ApiClient> apiClientProvider;
        private inject.Source<Clock> clockProvider;
        private inject.Source<AccessApi> accessApiProvider;
        /**
         * The type okhttp3.b_2 is used as it stands; this source is filled from id 3 in initialize
         * and read by whichever binding asks for it through SwitchingProvider.
         */
        private inject.Source<okhttp3.b_2> httpCacheProvider;
        /**
         * Filled in two steps: an empty DelegatingSource in initialize, and its target (id 51) set
         * later in that same method. Any get() before setTarget runs would reach no target.
         */
        private inject.Source<IdentityService> identityServiceProvider;
        /**
         * One of two HttpClient sources; this one is id 2 and is the client retrofitBuilder uses.
         * The other, authenticatedHttpClientProvider, is id 24, and since both share a type the
         * compiler will not catch the two being swapped.
         */
        private inject.Source<http.HttpClient> httpClientProvider;
        private inject.Source<com.selbevia.origo.api.f_2> origoApiProvider;
        /**
         * Three TelemetrySink sources share one type: this one (id 5), analyticsSinkProvider (id
         * 6) and crashReportingSinkProvider (id 9). They differ only by field and id, so an edit
         * that mixes them up still compiles.
         */
        private inject.Source<telemetry.TelemetrySink> telemetrySinkProvider;
        private inject.Source<MobileKeysClient> mobileKeysClientProvider;
        private inject.Source<FirebaseAnalytics> firebaseAnalyticsProvider;
        private inject.Source<MobileKeysService> mobileKeysServiceProvider;
        private inject.Source<firebaselog.AnalyticsLogger> analyticsLoggerProvider;
        private inject.Source<readers.ReaderScanner> readerScannerProvider;
        /**
         * Id 6 in initialize, set up just after the analytics logger (id 7) and Firebase analytics
         * (id 8) it sits beside.
         */
        private inject.Source<telemetry.TelemetrySink> analyticsSinkProvider;
        private inject.Source<readers.ReaderRepository> readerRepositoryProvider;
        private inject.Source<com.google.firebase.crashlytics.a_2> crashlyticsProvider;
        private inject.Source<access.AccessManager> accessManagerProvider;
        /**
         * Id 9, set up right after the crashlytics source (id 10) that precedes it in initialize.
         */
        private inject.Source<telemetry.TelemetrySink> crashReportingSinkProvider;
        private inject.Source<RealAccessControlService> realAccessControlServiceProvider;
        private inject.Source<access.AccessStore> accessStoreProvider;
        private inject.Source<GeofenceRegistrar> geofenceRegistrarProvider;
        private inject.Source<CoroutineExceptionHandler> coroutineExceptionHandlerProvider;
        /**
         * A single observer (id 64), as opposed to identityObserversProvider, which supplies a
         * whole Set of observers (id 55).
         */
        private inject.Source<co.qualerex.identity.IdentityObserver> identityObserverProvider;
        /**
         * Two CoroutineScope sources exist: this one (id 14) and appScopeProvider (id 12). Same
         * type, different ids, so each use site must pick the right field by name.
         */
        private inject.Source<CoroutineScope> coroutineScopeProvider;
        private inject.Source<RealLocalSettingsService> realLocalSettingsServiceProvider;
        private inject.Source<CoroutineScope> appScopeProvider;
        private inject.Source<NetworkStatus> networkStatusProvider;
        private inject.Source<telemetry.Telemetry> telemetryProvider;
        private inject.Source<co.qualerex.rollcall.service.RollCallStore> rollCallStoreProvider;
        private inject.Source<v4.NetworkMonitor> networkMonitorProvider;
        private inject.Source<settings.SettingsReader> settingsReaderProvider;
        private inject.Source<Flow<Boolean>> onlineFlowProvider;
        private inject.Source<TokenRefresher> tokenRefresherProvider;
        private inject.Source<sync.SyncScheduler> syncSchedulerProvider;
        private inject.Source<RealTokenService> realTokenServiceProvider;
        private inject.Source<dispatch.DispatcherSet> dispatcherSetProvider;
        /**
         * Supplies a Set of identity observers from id 55; in initialize it is a bare
         * SwitchingProvider with no memo wrapper, unlike the single observer source.
         */
        private inject.Source<Set<co.qualerex.identity.IdentityObserver>> identityObserversProvider;
        private inject.Source<devices.DeviceRegistry> deviceRegistryProvider;
        private inject.Source<tracking.TrackingStore> trackingStoreProvider;
        private inject.Source<messaging.MessagingService> messagingServiceProvider;
        private inject.Source<com.squareup.moshi.Moshi> moshiProvider;
        private inject.Source<tracking.TrackingRepository> trackingRepositoryProvider;
        private inject.Source<okhttp3.i_2> okHttpConfigProvider;
        private inject.Source<network.DeviceApi> deviceApiProvider;
        private inject.Source<RequestSigner> requestSignerProvider;
        private inject.Source<network.SiteApi> siteApiProvider;
        private inject.Source<settings.SettingsSource> settingsSourceProvider;
        private inject.Source<GeofenceStore> geofenceStoreProvider;
        private inject.Source<co.qualerex.invitations.InvitationService> invitationServiceProvider;
        private inject.Source<media.MediaCache> mediaCacheProvider;
        /**
         * Like the identity service source, this starts as an empty DelegatingSource and is given
         * its target (id 74) only after the providers that may refer back to it are in place.
         */
        private inject.Source<PassRepository> passRepositoryProvider;
        private inject.Source<media.MediaLoader> mediaLoaderProvider;
        private inject.Source<co.qualerex.location.LocationMonitor> locationMonitorProvider;
        private inject.Source<login.LoginState> loginStateProvider;
        private inject.Source<positioning.PositionSource> positionSourceProvider;
        private inject.Source<radio.RadioScanner> radioScannerProvider;
        private inject.Source<alerts.AlertCenter> alertCenterProvider;
        private inject.Source<DeviceType> deviceTypeProvider;
        private inject.Source<network.AlertApi> alertApiProvider;
        private inject.Source<login.LoginManager> loginManagerProvider;
        private inject.Source<banners.BannerCenter> bannerCenterProvider;
        private inject.Source<network.HeaderInterceptor> headerInterceptorProvider;
        private inject.Source<tracking.TrackingScheduler> trackingSchedulerProvider;
        private inject.Source<login.LoginFlow> loginFlowProvider;
        private inject.Source<devices.DeviceStore> deviceStoreProvider;
        private inject.Source<lifecycle.AppLifecycle> appLifecycleProvider;
        private inject.Source<GeofenceManager> geofenceManagerProvider;
        private inject.Source<co.qualerex.ForegroundState> foregroundStateProvider;
        private inject.Source<radio.RadioState> radioStateProvider;
        private inject.Source<co.qualerex.AppNavigator> appNavigatorProvider;
        /**
         * Id 24, memoized; kept apart from httpClientProvider (id 2) and not the client handed to
         * retrofitBuilder.
         */
        private inject.Source<http.HttpClient> authenticatedHttpClientProvider;
        private inject.Source<positioning.PositionUpdates> positionUpdatesProvider;
        private inject.Source<settings.SettingsCache> settingsCacheProvider;
        private inject.Source<co.qualerex.location.geofence.GeofenceReceiver> geofenceReceiverProvider;
        private inject.Source<network.auth.AuthApi> authApiProvider;
        private inject.Source<co.qualerex.location.geofence.GeofenceEvents> geofenceEventsProvider;
        private inject.Source<co.qualerex.api.auth.AuthClient> authClientProvider;
        private inject.Source<co.qualerex.location.geofence.GeofenceHandler> geofenceHandlerProvider;
        private inject.Source<co.qualerex.api.auth.tokens.TokenAuthenticator> tokenAuthenticatorProvider;
        private final core.CoreModule coreModule;
        /**
         * The helpers call ContextFactory.create(contextModule) afresh on each use instead of
         * keeping a context in a field, so every helper that needs a context goes back to this
         * module.
         */
        private final appcontext.ContextModule contextModule;
        private final co.qualerex.invitations.InvitationsModule invitationsModule;
        private final co.qualerex.location.geofence.GeofenceModule geofenceModule;
        private final messaging.MessagingModule messagingModule;

        /**
         * Builds a startup task from the messaging module and the messaging service. The get()
         * here makes the service (id 109) on first use; that source is assigned only in
         * initialize2, so this must not run before initialize2 has.
         */
        private Function0<Unit> messagingStartupTask() {
            return messaging.MessagingStartupFactory.create(messagingModule, messagingServiceProvider.get());
        }

        /**
         * Returns the invitations module's io.reactivex.a_2 built around the invitation service
         * (id 129). That source is assigned only in initialize2, and the get() here creates the
         * service on its first call.
         */
        private io.reactivex.a_2 invitationSync() {
            return sharing.InvitationSyncFactory.create(invitationsModule, invitationServiceProvider.get());
        }

        /**
         * Startup task for the mobile keys client (id 59, memoized in initialize); unlike the
         * other task helpers it passes no module, only the client.
         */
        private Function0<Unit> mobileKeysStartupTask() {
            return mobilekeys.MobileKeysStartupFactory.create(mobileKeysClientProvider.get());
        }

        /**
         * Combines four inputs: the geofence module, a context from contextModule, the location
         * client (id 50, set in initialize) and the foreground state (id 137, set in initialize2).
         * Both initialize methods must have run, or one of the two sources is still unassigned
         * when get() is called.
         */
        private Function0<Unit> geofenceRegistrationTask() {
            return co.qualerex.location.geofence.GeofenceRegistrationTaskFactory.create(geofenceModule,
                    appcontext.ContextFactory.create(contextModule), locationClientProvider.get(),
                    foregroundStateProvider.get());
        }

        // Wires the first group of providers; each one resolves its binding through a switching provider.
        private void initialize(co.qualerex.AppModule appModule, telemetry.TelemetryModule telemetryModule,
                platform.PlatformModule platformModule, ui.UiModule uiModule,
                co.qualerex.AppServicesModule appServicesModule, appcontext.ContextModule contextModule,
                co.qualerex.AppBindingsModule appBindingsModule, remote.RemoteModule remoteModule,
                cache.CacheModule cacheModule, co.qualerex.AppInitModule appInitModule, timing.TimeModule timeModule,
                devices.DeviceModule deviceModule, co.qualerex.directmessage.DirectMessageModule directMessageModule,
                permissions.PermissionsModule permissionsModule, firebaselog.AnalyticsModule analyticsModule,
                SineModule sineModule, co.qualerex.location.geofence.GeofenceModule geofenceModule,
                remote.RemoteServicesModule remoteServicesModule, sharing.SharingModule sharingModule,
                co.qualerex.invitations.InvitationsModule invitationsModule, tracking.TrackingModule trackingModule,
                tracking.TrackingSetupModule trackingSetupModule, sync.SyncModule syncModule, PassModule passModule,
                PassBindingsModule passBindingsModule, scanning.ScanningModule scanningModule,
                widgets.WidgetModule widgetModule, messaging.MessagingModule messagingModule,
                ui.UiServicesModule uiServicesModule, SiteModule siteModule, core.CoreModule coreModule) {
            // Each line pairs a field with a SwitchingProvider for one id; which object an id
            // yields lives in SwitchingProvider, not here. The lines run in a different order from
            // the ids, e.g. id 3 is set up before id 2 and ids 5 to 10 before id 4.
            preferenceStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 0));
            clockProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 1));
            // The HTTP cache source (id 3) is placed just before the HTTP client source (id 2); no
            // get() runs here, so this order creates nothing, but it is the order the file keeps
            // for a client and the pieces beside it.
            httpCacheProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 3));
            httpClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 2));
            // Ids 5 to 10 cover the three telemetry sinks with the analytics and crashlytics
            // sources between them, all set up before the telemetry source (id 4) further down.
            telemetrySinkProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 5));
            firebaseAnalyticsProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 8));
            analyticsLoggerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 7));
            analyticsSinkProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 6));
            crashlyticsProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 10));
            crashReportingSinkProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 9));
            accessStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 11));
            coroutineExceptionHandlerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 13));
            coroutineScopeProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 14));
            appScopeProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 12));
            // Telemetry (id 4) is assigned only after the sink sources (ids 5, 6 and 9) and their
            // companions, following the same pattern as ids 2 and 3.
            telemetryProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 4));
            networkMonitorProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 18));
            onlineFlowProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 17));
            syncSchedulerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 16));
            dispatcherSetProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 21));
            deviceRegistryProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 20));
            moshiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 28));
            // Left bare, with no LockedMemo or RacyMemo around it, unlike its neighbours. When
            // moving or copying a line, keep its wrapper, because the wrapper is what differs
            // between otherwise identical lines.
            okHttpConfigProvider = new SwitchingProvider<>(singletonImpl, 31);
            requestSignerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 32));
            // Wrapped in RacyMemo rather than LockedMemo; ids 33, 41 and 70 in this method get the
            // same wrapper.
            settingsSourceProvider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 33));
            mediaCacheProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 30));
            mediaLoaderProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 29));
            loginStateProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 27));
            radioScannerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 34));
            // Device type (id 35) is another bare SwitchingProvider with no memo wrapper around
            // it.
            deviceTypeProvider = new SwitchingProvider<>(singletonImpl, 35);
            loginManagerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 26));
            headerInterceptorProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 36));
            loginFlowProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 25));
            appLifecycleProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 37));
            radioStateProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 38));
            // Id 24 comes after ids 25 to 38, several of which (login, header interceptor, radio)
            // are set up just above it.
            authenticatedHttpClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 24));
            settingsCacheProvider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 41));
            authApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 44));
            authClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 43));
            tokenAuthenticatorProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 42));
            // The binding-numbered fields are used as named; only their ids and wrappers are shown
            // here.
            binding40Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 40));
            binding39Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 39));
            binding45Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 45));
            binding23Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 23));
            binding22Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 22));
            binding46Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 46));
            binding19Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 19));
            // Site repository (id 15) is assigned after ids 16 to 46, which are wired in the lines
            // above it.
            siteRepositoryProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 15));
            invitationStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 48));
            invitationStreamProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 47));
            locationClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 50));
            messagingClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 52));
            apiServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 53));
            apiClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 54));
            accessApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 57));
            // Created empty first and bound further down, as its dependencies refer back to it.
            identityServiceProvider = new inject.DelegatingSource<>();
            origoApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 60));
            mobileKeysClientProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 59));
            mobileKeysServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 58));
            readerScannerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 63));
            readerRepositoryProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 62));
            accessManagerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 61));
            realAccessControlServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 56));
            geofenceRegistrarProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 65));
            identityObserverProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 64));
            realLocalSettingsServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 66));
            networkStatusProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 68));
            rollCallStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 67));
            settingsReaderProvider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 70));
            tokenRefresherProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 71));
            realTokenServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 69));
            // The observer Set (id 55) is bare, so it is not wrapped in a memo the way the single
            // observer (id 64) is.
            identityObserversProvider = new SwitchingProvider<>(singletonImpl, 55);
            // Points the empty identity source at a memoized provider for id 51. This method calls
            // no get(), so the target is in place before any binding can resolve the identity
            // service through it.
            inject.DelegatingSource.setTarget(identityServiceProvider, inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 51)));
            trackingStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 73));
            trackingRepositoryProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 72));
            deviceApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 76));
            siteApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 77));
            geofenceStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 79));
            // Created empty first and bound further down, as its dependencies refer back to it.
            passRepositoryProvider = new inject.DelegatingSource<>();
            locationMonitorProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 78));
            positionSourceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 80));
            alertCenterProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 75));
            alertApiProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 82));
            bannerCenterProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 81));
            // Binds the pass repository to id 74 once ids 75 to 82 are in place; like the identity
            // source, this needs no get() to have run first.
            inject.DelegatingSource.setTarget(passRepositoryProvider, inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 74)));
            trackingSchedulerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 83));
            deviceStoreProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 84));
            // Geofence manager (id 49) is the source geofenceManagerTask reads.
            geofenceManagerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 49));
            appNavigatorProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 86));
            positionUpdatesProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 88));
            // Ids 89 to 91 (geofence receiver, events, handler) are all bare SwitchingProviders,
            // with no memo wrapper.
            geofenceReceiverProvider = new SwitchingProvider<>(singletonImpl, 89);
            geofenceEventsProvider = new SwitchingProvider<>(singletonImpl, 91);
            geofenceHandlerProvider = new SwitchingProvider<>(singletonImpl, 90);
            binding92Provider = new SwitchingProvider<>(singletonImpl, 92);
            binding93Provider = new SwitchingProvider<>(singletonImpl, 93);
            binding94Provider = new SwitchingProvider<>(singletonImpl, 94);
            // Ids 96 and 97 are memoized; trackingStartupTask reads both of them.
            binding96Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 96));
            binding97Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 97));
            binding95Provider = new SwitchingProvider<>(singletonImpl, 95);
            binding98Provider = new SwitchingProvider<>(singletonImpl, 98);
            // Last assignment of the first group; the group ends on id 87 even though ids up to 98
            // were set above it.
            binding87Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 87));
        }

        /**
         * Builds Resources from platformModule and the application context given by contextModule;
         * it is made on each call and not kept in a field.
         */
        private Resources resources() {
            return platform.ResourcesFactory.create(platformModule, appcontext.ApplicationFactory.create(contextModule));
        }

        // Wires the second group of providers.
        private void initialize2(co.qualerex.AppModule appModule, telemetry.TelemetryModule telemetryModule,
                platform.PlatformModule platformModule, ui.UiModule uiModule,
                co.qualerex.AppServicesModule appServicesModule, appcontext.ContextModule contextModule,
                co.qualerex.AppBindingsModule appBindingsModule, remote.RemoteModule remoteModule,
                cache.CacheModule cacheModule, co.qualerex.AppInitModule appInitModule, timing.TimeModule timeModule,
                devices.DeviceModule deviceModule, co.qualerex.directmessage.DirectMessageModule directMessageModule,
                permissions.PermissionsModule permissionsModule, firebaselog.AnalyticsModule analyticsModule,
                SineModule sineModule, co.qualerex.location.geofence.GeofenceModule geofenceModule,
                remote.RemoteServicesModule remoteServicesModule, sharing.SharingModule sharingModule,
                co.qualerex.invitations.InvitationsModule invitationsModule, tracking.TrackingModule trackingModule,
                tracking.TrackingSetupModule trackingSetupModule, sync.SyncModule syncModule, PassModule passModule,
                PassBindingsModule passBindingsModule, scanning.ScanningModule scanningModule,
                widgets.WidgetModule widgetModule, messaging.MessagingModule messagingModule,
                ui.UiServicesModule uiServicesModule, SiteModule siteModule, core.CoreModule coreModule) {
            // Id 85 falls in the range used by the first method but is assigned here;
            // trackingStartupTask reads this field, so that task needs initialize2 to have run.
            geofenceTrackerProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 85));
            binding100Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 100));
            binding101Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 101));
            binding102Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 102));
            // RacyMemo again, as for ids 104, 131 to 133, 154, 158, 160, 163, 166 and 182 in this
            // method; the rest are LockedMemo or bare.
            binding103Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 103));
            binding108Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 108));
            binding111Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 111));
            binding112Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 112));
            binding113Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 113));
            binding114Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 114));
            binding115Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 115));
            binding110Provider = new SwitchingProvider<>(singletonImpl, 110);
            binding120Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 120));
            binding119Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 119));
            binding118Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 118));
            binding117Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 117));
            binding123Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 123));
            binding122Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 122));
            binding121Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 121));
            binding125Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 125));
            binding124Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 124));
            binding127Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 127));
            binding126Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 126));
            binding128Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 128));
            binding116Provider = new SwitchingProvider<>(singletonImpl, 116);
            // Messaging service (id 109), the source messagingStartupTask reads.
            messagingServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 109));
            binding107Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 107));
            binding106Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 106));
            binding130Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 130));
            // Invitation service (id 129), used by invitationSync.
            invitationServiceProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 129));
            binding105Provider = new SwitchingProvider<>(singletonImpl, 105);
            binding104Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 104));
            binding131Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 131));
            binding132Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 132));
            binding133Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 133));
            binding99Provider = new SwitchingProvider<>(singletonImpl, 99);
            binding135Provider = new SwitchingProvider<>(singletonImpl, 135);
            binding136Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 136));
            // Foreground state (id 137); geofenceRegistrationTask reads it, so that task also
            // needs this method to have run.
            foregroundStateProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 137));
            // Tracking reporter (id 138), one of the eight inputs to trackingStartupTask.
            trackingReporterProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 138));
            // Pass sync (id 139), the only provider passStartupTask reads.
            passSyncProvider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 139));
            binding134Provider = new SwitchingProvider<>(singletonImpl, 134);
            binding142Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 142));
            binding141Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 141));
            binding144Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 144));
            binding145Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 145));
            binding143Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 143));
            binding148Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 148));
            binding147Provider = new SwitchingProvider<>(singletonImpl, 147);
            binding146Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 146));
            binding151Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 151));
            binding152Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 152));
            binding150Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 150));
            binding149Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 149));
            binding140Provider = new SwitchingProvider<>(singletonImpl, 140);
            binding153Provider = new SwitchingProvider<>(singletonImpl, 153);
            binding157Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 157));
            binding156Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 156));
            binding155Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 155));
            binding154Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 154));
            binding159Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 159));
            binding158Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 158));
            binding162Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 162));
            binding161Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 161));
            binding160Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 160));
            binding164Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 164));
            binding165Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 165));
            binding163Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 163));
            binding167Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 167));
            binding166Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 166));
            binding168Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 168));
            binding169Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 169));
            binding170Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 170));
            binding171Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 171));
            binding173Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 173));
            binding172Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 172));
            binding174Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 174));
            binding175Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 175));
            binding177Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 177));
            binding178Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 178));
            binding176Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 176));
            binding180Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 180));
            binding181Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 181));
            binding179Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 179));
            binding183Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 183));
            binding182Provider = inject.RacyMemo.of(new SwitchingProvider<>(singletonImpl, 182));
            binding184Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 184));
            binding185Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 185));
            binding187Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 187));
            binding186Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 186));
            binding189Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 189));
            binding188Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 188));
            binding190Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 190));
            binding191Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 191));
            // Id 192 is the highest id wired in either method.
            binding192Provider = inject.LockedMemo.of(new SwitchingProvider<>(singletonImpl, 192));
        }

        /**
         * Combines the plain HTTP client (id 2), a context, Moshi (id 28) and retrofitOptions()
         * into a new builder on each call. It uses the id 2 client, not the authenticated one at
         * id 24.
         */
        private retrofit2.Retrofit.Builder retrofitBuilder() {
            return network.RetrofitBuilderFactory.create(httpClientProvider.get(),
                    appcontext.ContextFactory.create(contextModule), moshiProvider.get(), retrofitOptions());
        }

        /**
         * Task for the geofence manager (id 49, memoized), built by the geofence module.
         */
        private Function0<Unit> geofenceManagerTask() {
            return co.qualerex.location.geofence.GeofenceManagerTaskFactory.create(geofenceModule,
                    geofenceManagerProvider.get());
        }

        /**
         * Makes a new reporter on each call, all sharing the one memoized roll-call store (id 67).
         */
        private co.qualerex.rollcall.service.RollCallReporter rollCallReporter() {
            return co.qualerex.rollcall.service.RollCallReporterFactory.create(rollCallStoreProvider.get());
        }

        /**
         * Calls get() on eight sources at once, so the first call builds any of them not yet made.
         * Four are set only in initialize2 (ids 85 and 138) or in its range, and four in
         * initialize (ids 73, 80, 88 plus 96 and 97).
         */
        private Function0<Unit> trackingStartupTask() {
            return tracking.TrackingStartupFactory.create(trackingModule, binding96Provider.get(),
                    geofenceTrackerProvider.get(), binding97Provider.get(), trackingReporterProvider.get(),
                    trackingStoreProvider.get(), positionSourceProvider.get(), positionUpdatesProvider.get());
        }

        /**
         * New PermissionChecker per call, built from a fresh ContextFactory.create(contextModule).
         */
        private permissions.PermissionChecker permissionChecker() {
            return permissions.PermissionCheckerFactory.create(appcontext.ContextFactory.create(contextModule));
        }

        /**
         * Startup task from the pass module and pass sync (id 139), which initialize2 assigns.
         */
        private Function0<Unit> passStartupTask() {
            return co.qualerex.pass.PassTaskFactory.create(passModule, passSyncProvider.get());
        }

        /**
         * Each call makes a new MediaFetcher with `new`, but all of them share the memoized media
         * cache (id 30).
         */
        private media.MediaFetcher mediaFetcher() {
            return new media.MediaFetcher(mediaCacheProvider.get());
        }

        /**
         * Wraps the list of tasks from startupTasks() in a common.Box; the box is built again on
         * each call.
         */
        private common.Box<Function0<Unit>> startupTasksHolder() {
            return startup.StartupTasksFactory.create(startupTasks());
        }

        /**
         * Observer built over the local settings service (id 66). Each call creates a new
         * observer, apart from the memoized single observer at id 64.
         */
        private co.qualerex.identity.IdentityObserver localSettingsIdentityObserver() {
            return co.qualerex.localsettings.LocalSettingsObserverFactory.create(realLocalSettingsServiceProvider.get());
        }
    }
}
