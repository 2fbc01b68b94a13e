/*
 * Builds the app's singleton object graph. SingletonComponentImpl keeps eight module objects, set
 * once in its constructor, and many provider fields that its constructor leaves unset.
 * SwitchingProvider is one provider class that chooses what to build by an integer id from 100 to
 * 192. Each case builds its object from modules, component helper methods and other provider
 * fields, so one get() can cascade into get() calls on many other providers. Some ids return
 * factories that resolve their dependencies only when create() is called; others merge several
 * providers into one ImmutableSet of tasks, parsers or handlers.
 */
package app.injection;

import android.content.Context;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.work.WorkerParameters;
import co.qualerex.CameraPermissions;
import co.qualerex.api.Invitation;
import co.qualerex.api.auth.RealDisplayStore;
import co.qualerex.api.auth.RealUserTokenStore;
import co.qualerex.boot.BootWorker;
import co.qualerex.identity.IdentityRepository;
import co.qualerex.location.geofence.GeofenceMaintenanceWorker;
import co.qualerex.location.geofence.GeofenceTransitionsWorker;
import co.qualerex.location.geofence.GeofenceClient;
import co.qualerex.location.geofence.VisitProcessIdler;
import co.qualerex.pass.PassSyncWorker;
import co.qualerex.pass.PassRepository;
import co.qualerex.pass.PassController;
import co.qualerex.permissions.RealPermissionService;
import co.qualerex.verifymobile.LocalVerifyMobileTimerService;
import co.qualerex.ErrorMessageMapper;
import com.google.common.collect.ImmutableSet;

import java.time.Clock;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

import app.api.ApiService;
import app.api.ConfigService;
import app.api.ScheduleStore;
import app.api.AccessApi;
import app.api.SiteRepository;
import app.api.PointrTokenApi;
import app.api.VisitorApi;
import app.api.UserApi;
import app.api.AccessControlRepository;

/**
 * Final outer class; the singleton graph lives in its nested SingletonComponentImpl.
 */
public final class AppComponent {

    /**
     * Holds every singleton binding as a provider field, plus the modules those bindings draw on.
     * The constructor is private, so only code inside AppComponent can create an instance.
     */
    private static final class SingletonComponentImpl extends BaseSingletonComponent {
        /**
         * These provider fields are not final and start as null. Any SwitchingProvider case that
         * calls get() on one before it is assigned throws a NullPointerException, so they must be
         * filled in before objects are requested.
         */
        private Xc.e_2<co.qualerex.location.geofence.VisitProcessor> visitProcessorProvider;
        private Xc.e_2<calendar.RealScheduleRepository> scheduleRepositoryProvider;
        private Xc.e_2<fc.d_2<Invitation>> invitationRelayProvider;
        private Xc.e_2<co.qualerex.pointr.PointrClient> pointrClientProvider;
        private Xc.e_2<UserApi> userApiProvider;
        private Xc.e_2<ApiService> apiServiceProvider;
        private Xc.e_2<co.qualerex.pointr.PointrMapProvider> pointrMapProviderProvider;
        private Xc.e_2<tracking.EventTracker> eventTrackerProvider;
        /**
         * The five parser-set providers (direct message, announcement, invitation, pass, default)
         * stay separate so that pushParsersProvider can merge them into one set in case 110.
         */
        private Xc.e_2<Set<push.PushMessageParser<?>>> directMessageParsersProvider;
        private Xc.e_2<maps.RealMapService> mapServiceProvider;
        private Xc.e_2<Clock> clockProvider;
        private Xc.e_2<AccessControlRepository> accessControlRepositoryProvider;
        private Xc.e_2<Set<push.PushMessageParser<?>>> announcementParsersProvider;
        private Xc.e_2<IdentityRepository> identityRepositoryProvider;
        private Xc.e_2<Set<push.PushMessageParser<?>>> invitationParsersProvider;
        private Xc.e_2<beacons.RealBeaconScanner> beaconScannerProvider;
        private Xc.e_2<okhttp3.OkHttpClient> httpClientProvider;
        private Xc.e_2<Set<push.PushMessageParser<?>>> passParsersProvider;
        private Xc.e_2<Set<push.PushMessageParser<?>>> defaultPushParsersProvider;
        private Xc.e_2<healthybuilding.HealthyBuildingApi> healthyBuildingApiProvider;
        /**
         * Merged parser set; the push dispatcher receives this provider itself rather than its
         * value.
         */
        private Xc.e_2<Set<push.PushMessageParser<?>>> pushParsersProvider;
        private Xc.e_2<co.qualerex.healthybuilding.RealHealthyBuildingRepository> healthyBuildingRepositoryProvider;
        private Xc.e_2<lifecycle.ActivityTracker> activityTrackerProvider;
        private Xc.e_2<buildinghealthscreen.HealthyBuildingViewModel.Factory> healthyBuildingViewModelFactoryProvider;
        private Xc.e_2<Flow<ComponentActivity>> currentActivityProvider;
        private Xc.e_2<presence.RealPresenceRepository> presenceRepositoryProvider;
        private Xc.e_2<com.google.firebase.crashlytics.a_2> crashlyticsProvider;
        private Xc.e_2<features.FeatureFlagRepository> featureFlagRepositoryProvider;
        private Xc.e_2<co.qualerex.directmessage.DirectMessagePushHandler> directMessagePushHandlerProvider;
        private Xc.e_2<checkinstate.RealCheckinStateRepository> checkinStateRepositoryProvider;
        /**
         * directMessageHandlerProvider, announcementHandlerProvider, invitationHandlerProvider and
         * passHandlerProvider each supply a single handler. Case 116 puts these four, plus the
         * defaultPushHandlersProvider set, into pushHandlersProvider.
         */
        private Xc.e_2<push.PushMessageHandler> directMessageHandlerProvider;
        private Xc.e_2<announcements.AnnouncementNotifier> announcementNotifierProvider;
        private Xc.e_2<co.qualerex.pointr.RealPointrNavigator> pointrNavigatorProvider;
        private Xc.e_2<announcements.AnnouncementPushHandler> announcementPushHandlerProvider;
        /**
         * Most cases take applicationScopeProvider; PassSyncWorker instead uses the separate
         * syncScopeProvider.
         */
        private Xc.e_2<CoroutineScope> applicationScopeProvider;
        private Xc.e_2<push.PushMessageHandler> announcementHandlerProvider;
        private Xc.e_2<CameraPermissions> cameraPermissionsProvider;
        private Xc.e_2<CoroutineScope> syncScopeProvider;
        private Xc.e_2<invites.InvitationPushHandler> invitationPushHandlerProvider;
        private Xc.e_2<push.PushMessageHandler> invitationHandlerProvider;
        private Xc.e_2<ErrorMessageMapper> errorMessageMapperProvider;
        private Xc.e_2<PassRepository> passRepositoryProvider;
        private Xc.e_2<Flow<Boolean>> onlineStateProvider;
        private Xc.e_2<push.PushMessageHandler> passHandlerProvider;
        private Xc.e_2<app.api.CheckinApi> checkinApiProvider;
        private Xc.e_2<Set<push.PushMessageHandler>> defaultPushHandlersProvider;
        private Xc.e_2<co.qualerex.checkin.RealCheckinService> checkinServiceProvider;
        private Xc.e_2<Set<push.PushMessageHandler>> pushHandlersProvider;
        private Xc.e_2<com.squareup.moshi.Moshi> moshiProvider;
        private Xc.e_2<devicestatus.DeviceSettingsMonitor> deviceSettingsMonitorProvider;
        private Xc.e_2<invites.InvitationRepository> invitationRepositoryProvider;
        private Xc.e_2<connectivity.BluetoothStateMonitor> bluetoothStateMonitorProvider;
        private Xc.e_2<app.api.CheckinStateApi> checkinStateApiProvider;
        private Xc.e_2<nfc.NfcAvailability> nfcAvailabilityProvider;
        private Xc.e_2<app.api.CheckoutApi> checkoutApiProvider;
        private Xc.e_2<io.reactivex.r_2<Invitation>> invitationStreamProvider;
        private Xc.e_2<app.api.ApprovalsApi> approvalsApiProvider;
        private Xc.e_2<PassController> passControllerProvider;
        /**
         * Boot task set assembled in case 105; BootWorker receives it through Xc.b_2.a.
         */
        private Xc.e_2<Set<io.reactivex.a_2>> bootTasksProvider;
        private Xc.e_2<co.qualerex.api.ApprovalsService> approvalsServiceProvider;
        private Xc.e_2<network.ApiEnvironment> apiEnvironmentProvider;
        private Xc.e_2<co.qualerex.location.LocationRepository> locationRepositoryProvider;
        private Xc.e_2<co.qualerex.AppUrls> appUrlsProvider;
        private Xc.e_2<app.api.AttendanceApi> attendanceApiProvider;
        private Xc.e_2<analytics.Analytics> analyticsProvider;
        private Xc.e_2<l9.b_2> reviewClientProvider;
        private Xc.e_2<GeofenceClient> geofenceClientProvider;
        private Xc.e_2<app.api.DashboardApi> dashboardApiProvider;
        private Xc.e_2<co.qualerex.AppSettings> appSettingsProvider;
        private Xc.e_2<devicestatus.NotificationSettingsMonitor> notificationSettingsMonitorProvider;
        private Xc.e_2<geofencelog.GeofenceEventLog> geofenceEventLogProvider;
        private Xc.e_2<unlock.RealUnlockEvents> unlockEventsProvider;
        private Xc.e_2<ConfigService> configServiceProvider;
        private Xc.e_2<RealUserTokenStore> userTokenStoreProvider;
        private Xc.e_2<RealDisplayStore> displayStoreProvider;
        /**
         * Session tasks are values of type Function1<Continuation<? super Unit>, Object>, the JVM
         * form of a Kotlin suspend function with no arguments that returns Unit. SessionTaskRunner
         * receives them in case 146.
         */
        private Xc.e_2<Set<kotlin.jvm.functions.Function1<Continuation<? super Unit>, Object>>> sessionTasksProvider;
        private Xc.e_2<app.api.PresenceApi> presenceApiProvider;
        private Xc.e_2<SiteRepository> siteRepositoryProvider;
        private Xc.e_2<ScheduleStore> scheduleStoreProvider;
        private Xc.e_2<co.qualerex.location.geofence.GeofenceTransitionHandler> geofenceTransitionHandlerProvider;
        private Xc.e_2<PointrTokenApi> pointrTokenApiProvider;
        /**
         * Module objects are fixed at construction and passed into the static provide methods that
         * several cases call.
         */
        private final startup.StartupModule startupModule;
        private final Uc.a_2 applicationContextModule;
        private final connectivity.ConnectivityModule connectivityModule;
        private final co.qualerex.invitations.InvitationsModule invitationsModule;
        private final co.qualerex.location.geofence.GeofenceModule geofenceModule;
        private final devicestatus.DeviceStatusModule deviceStatusModule;
        private final platform.PlatformModule platformModule;
        private final bootstrap.BootstrapModule bootstrapModule;

        /**
         * Stores only the eight modules; no provider field is assigned here.
         */
        private SingletonComponentImpl(startup.StartupModule startupModule, Uc.a_2 applicationContextModule,
                connectivity.ConnectivityModule connectivityModule, co.qualerex.invitations.InvitationsModule invitationsModule,
                co.qualerex.location.geofence.GeofenceModule geofenceModule, devicestatus.DeviceStatusModule deviceStatusModule,
                platform.PlatformModule platformModule, bootstrap.BootstrapModule bootstrapModule) {
            this.startupModule = startupModule;
            this.applicationContextModule = applicationContextModule;
            this.connectivityModule = connectivityModule;
            this.invitationsModule = invitationsModule;
            this.geofenceModule = geofenceModule;
            this.deviceStatusModule = deviceStatusModule;
            this.platformModule = platformModule;
            this.bootstrapModule = bootstrapModule;
        }

        /**
         * A single generic provider class that serves many bindings, one id each. It keeps a
         * back-reference to the component so its cases can reach modules, helper methods and
         * sibling providers.
         */
        private static final class SwitchingProvider<T> implements Xc.e_2<T> {
            private final SingletonComponentImpl component;
            /**
             * Picks the switch case. Ids 100 to 192 each have a case; any other value reaches the
             * default branch.
             */
            private final int id;

            SwitchingProvider(SingletonComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            @Override
            public T get() {
                // No caching here. Each call runs the switch again, so a case that uses new
                // returns a different object on every call, and a case that calls a static provide
                // method calls it again.
                return createInstance();
            }

            // Builds the instance bound to this provider's id.
            private T createInstance() {
                // The (T) casts are unchecked because of type erasure. An id paired with the wrong
                // type argument therefore fails with ClassCastException only where the caller uses
                // the result, not in this method.
                switch (id) {
                    // Ids 100 to 102 each call a static factory that takes only platformModule and
                    // no other provider.
                    case 100:
                        return (T) platform.PlatformServicesFactory.provide(component.platformModule);
                    case 101:
                        return (T) platform.PlatformSettingsFactory.provide(component.platformModule);
                    case 102:
                        return (T) platform.PlatformInfoFactory.provide(component.platformModule);
                    case 103:
                        // Returns a factory, not a reporter. The caller supplies the level to
                        // create(), and crashlyticsProvider is read on each create() call, not
                        // when the factory is built.
                        return (T) new errors.CrashReporter.Factory() {
                            @Override
                            public errors.CrashReporter create(int level) {
                                return new errors.CrashReporter((com.google.firebase.crashlytics.a_2) SwitchingProvider.this.component.crashlyticsProvider.get(), level);
                            }
                        };
                    case 104:
                        // Worker factory. WorkManager-style context and parameters come from the
                        // caller each time a worker is created; the boot tasks and application
                        // scope are fetched from the component during that same create() call.
                        return (T) new workers.ChildWorkerFactory() {
                            @Override
                            public BootWorker create(Context context, WorkerParameters parameters) {
                                return new BootWorker(context, parameters, Xc.b_2.a(SwitchingProvider.this.component.bootTasksProvider),
                                        (CoroutineScope) SwitchingProvider.this.component.applicationScopeProvider.get());
                            }
                        };
                    case 105:
                        // Starts with the bootstrap module's task collection and adds three more
                        // tasks. The expected size of 4 only presizes the builder and does not cap
                        // the set; duplicates collapse into one entry, and iteration follows
                        // insertion order.
                        return (T) ImmutableSet.builderWithExpectedSize(4).addAll(bootstrap.BootstrapTasksFactory.provide(component.bootstrapModule))
                                .add(component.invitationSyncBootTask()).add(component.pushBootTask())
                                .add(component.invitationNotificationsBootTask()).build();
                    case 106:
                        // Needs the application context, notification channels and permission, the
                        // invitation repository, the identity source and the clock. The repository
                        // is fetched through its provider, so asking for this id can also build
                        // the repository.
                        return (T) invites.InvitationSyncFactory.provide(component.invitationsModule, Uc.c_2.a(component.applicationContextModule),
                                component.notificationChannels(), (invites.InvitationRepository) component.invitationRepositoryProvider.get(),
                                component.notificationPermission(), (co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                (Clock) component.clockProvider.get());
                    case 107:
                        // Builds the invitation repository over ApiService, a local invitation
                        // cache, the identity source, PassController and CheckinStateApi. Blocking
                        // work is tied to the IO dispatcher that IoDispatcherFactory supplies.
                        return (T) invites.InvitationRepositoryFactory.provide(component.invitationsModule, (ApiService) component.apiServiceProvider.get(),
                                component.invitationCache(), (co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                (PassController) component.passControllerProvider.get(), (app.api.CheckinStateApi) component.checkinStateApiProvider.get(),
                                dispatchers.IoDispatcherFactory.provide());
                    case 108:
                        // Ids 144, 151, 152, 173, 180, 181 and 189 follow the same pattern: the
                        // result of component.apiBuilder() combined with the ApiEnvironment from
                        // its provider.
                        return (T) app.api.ApiServiceFactory.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 109:
                        // The dispatcher gets the parser and handler providers themselves, not
                        // their sets. Building the dispatcher therefore does not build those sets;
                        // they are built only when the dispatcher calls get() on them.
                        return (T) new push.PushMessageDispatcher(component.pushParsersProvider, component.pushHandlersProvider,
                                (CoroutineScope) component.applicationScopeProvider.get());
                    case 110:
                        // Merges the five parser sets in a fixed order: direct message,
                        // announcement, invitation, pass, default. If the same parser object
                        // appears in two sets, the ImmutableSet keeps only its first position.
                        return (T) ImmutableSet.builderWithExpectedSize(5).addAll((Iterable) component.directMessageParsersProvider.get())
                                .addAll((Iterable) component.announcementParsersProvider.get())
                                .addAll((Iterable) component.invitationParsersProvider.get())
                                .addAll((Iterable) component.passParsersProvider.get())
                                .addAll((Iterable) component.defaultPushParsersProvider.get()).build();
                    case 111:
                        // Ids 111 to 114 each pass their own module and the shared Moshi instance
                        // to a parser factory; id 115 uses no Moshi.
                        return (T) co.qualerex.directmessage.DirectMessageParsersFactory.provide(component.directMessageModule,
                                (com.squareup.moshi.Moshi) component.moshiProvider.get());
                    case 112:
                        return (T) announcements.AnnouncementParsersFactory.provide(component.announcementModule,
                                (com.squareup.moshi.Moshi) component.moshiProvider.get());
                    case 113:
                        return (T) invites.InvitationParsersFactory.provide(component.invitationPushModule,
                                (com.squareup.moshi.Moshi) component.moshiProvider.get());
                    case 114:
                        return (T) co.qualerex.pass.PassParsersFactory.provide(component.passModule, (com.squareup.moshi.Moshi) component.moshiProvider.get());
                    case 115:
                        // Default parsers come from pushModule alone.
                        return (T) push.DefaultPushParsersFactory.provide(component.pushModule);
                    case 116:
                        // Adds the four single handlers in order (direct message, announcement,
                        // invitation, pass) and then every default handler. The expected size of 5
                        // is only a presizing hint, so more default handlers still fit.
                        return (T) ImmutableSet.builderWithExpectedSize(5).add((push.PushMessageHandler) component.directMessageHandlerProvider.get())
                                .add((push.PushMessageHandler) component.announcementHandlerProvider.get())
                                .add((push.PushMessageHandler) component.invitationHandlerProvider.get())
                                .add((push.PushMessageHandler) component.passHandlerProvider.get())
                                .addAll((Iterable) component.defaultPushHandlersProvider.get()).build();
                    case 117:
                        // The direct-message handler binding wraps the DirectMessagePushHandler
                        // taken from its provider.
                        return (T) co.qualerex.directmessage.DirectMessageHandlerFactory.provide(component.directMessageModule,
                                (co.qualerex.directmessage.DirectMessagePushHandler) component.directMessagePushHandlerProvider.get());
                    case 118:
                        // This handler alone among the push handlers receives the current-activity
                        // Flow, together with the notification builder, the presenter and the
                        // main-activity intent factory.
                        return (T) new co.qualerex.directmessage.DirectMessagePushHandler(Uc.c_2.a(component.applicationContextModule),
                                component.notificationBuilder(), component.notificationPresenter(), (Flow) component.currentActivityProvider.get(),
                                co.qualerex.mobile.main.MainActivityIntentFactory.provide());
                    case 119:
                        // The current-activity Flow is derived from the single ActivityTracker
                        // provided by id 120.
                        return (T) lifecycle.CurrentActivityFactory.provide((lifecycle.ActivityTracker) component.activityTrackerProvider.get());
                    case 120:
                        // ActivityTracker has no dependencies.
                        return (T) new lifecycle.ActivityTracker();
                    case 121:
                        // Announcement chain: this handler wraps an AnnouncementPushHandler, which
                        // in turn takes an AnnouncementNotifier from announcementNotifierProvider.
                        return (T) announcements.AnnouncementHandlerFactory.provide(component.announcementModule,
                                (announcements.AnnouncementPushHandler) component.announcementPushHandlerProvider.get());
                    case 122:
                        return (T) new announcements.AnnouncementPushHandler((announcements.AnnouncementNotifier) component.announcementNotifierProvider.get());
                    case 123:
                        // Unlike the other notifiers here, this one receives both the
                        // main-activity intent factory and the launch-intent factory.
                        return (T) new announcements.AnnouncementNotifier(Uc.c_2.a(component.applicationContextModule), component.notificationBuilder(),
                                component.notificationPresenter(), co.qualerex.mobile.main.MainActivityIntentFactory.provide(),
                                intents.LaunchIntentFactory.provide());
                    case 124:
                        // Invitation handler binding, wrapping the InvitationPushHandler from its
                        // provider.
                        return (T) invites.InvitationHandlerFactory.provide(component.invitationPushModule,
                                (invites.InvitationPushHandler) component.invitationPushHandlerProvider.get());
                    case 125:
                        // Needs only the context, the notification builder and the notification
                        // presenter; it takes no repository.
                        return (T) new invites.InvitationPushHandler(Uc.c_2.a(component.applicationContextModule), component.notificationBuilder(),
                                component.notificationPresenter());
                    case 126:
                        // The pass handler binding is built over PassRepository, not over a
                        // dedicated push-handler class.
                        return (T) co.qualerex.pass.PassHandlerFactory.provide(component.passModule, (PassRepository) component.passRepositoryProvider.get());
                    case 127:
                        // PassRepository combines PassController and AppSettings with the
                        // notification builder and presenter.
                        return (T) new PassRepository(Uc.c_2.a(component.applicationContextModule), (PassController) component.passControllerProvider.get(),
                                (co.qualerex.AppSettings) component.appSettingsProvider.get(), component.notificationBuilder(),
                                component.notificationPresenter());
                    case 128:
                        // Default handlers come from pushModule alone.
                        return (T) push.DefaultPushHandlersFactory.provide(component.pushModule);
                    case 129:
                        // Invitation notifier: it reads both the invitation repository and the
                        // invitation stream, and checks notification permission and PassController
                        // before posting.
                        return (T) invites.InvitationNotifierFactory.provide(component.invitationsModule, Uc.c_2.a(component.applicationContextModule),
                                component.notificationPresenter(), (invites.InvitationRepository) component.invitationRepositoryProvider.get(),
                                (io.reactivex.r_2) component.invitationStreamProvider.get(), component.notificationPermission(),
                                (PassController) component.passControllerProvider.get(), component.notificationBuilder(),
                                (Clock) component.clockProvider.get());
                    case 130:
                        // The invitation stream is derived from the relay held in
                        // invitationRelayProvider.
                        return (T) invites.InvitationStreamFactory.provide(component.invitationsModule, (fc.d_2) component.invitationRelayProvider.get());
                    case 131:
                        // Geofence maintenance worker factory. The tracker, geofence client and
                        // event log are fetched on each create() call.
                        return (T) new workers.ChildWorkerFactory() {
                            @Override
                            public GeofenceMaintenanceWorker create(Context context, WorkerParameters parameters) {
                                return new GeofenceMaintenanceWorker(context, parameters,
                                        (tracking.EventTracker) SwitchingProvider.this.component.eventTrackerProvider.get(),
                                        (GeofenceClient) SwitchingProvider.this.component.geofenceClientProvider.get(),
                                        (geofencelog.GeofenceEventLog) SwitchingProvider.this.component.geofenceEventLogProvider.get());
                            }
                        };
                    case 132:
                        // Geofence transitions worker factory. It is like id 131 but passes the
                        // transition handler in place of the geofence client.
                        return (T) new workers.ChildWorkerFactory() {
                            @Override
                            public GeofenceTransitionsWorker create(Context context, WorkerParameters parameters) {
                                return new GeofenceTransitionsWorker(context, parameters,
                                        (tracking.EventTracker) SwitchingProvider.this.component.eventTrackerProvider.get(),
                                        (co.qualerex.location.geofence.GeofenceTransitionHandler) SwitchingProvider.this.component.geofenceTransitionHandlerProvider.get(),
                                        (geofencelog.GeofenceEventLog) SwitchingProvider.this.component.geofenceEventLogProvider.get());
                            }
                        };
                    case 133:
                        // Factory for VisitProcessIdler. It gathers the visit processor, location,
                        // identity, settings, notification builder and clock on each create()
                        // call.
                        return (T) new workers.ChildWorkerFactory() {
                            @Override
                            public VisitProcessIdler create(Context context, WorkerParameters parameters) {
                                return new VisitProcessIdler(context, parameters,
                                        (tracking.EventTracker) SwitchingProvider.this.component.eventTrackerProvider.get(),
                                        (co.qualerex.location.geofence.VisitProcessor) SwitchingProvider.this.component.visitProcessorProvider.get(),
                                        (co.qualerex.location.LocationRepository) SwitchingProvider.this.component.locationRepositoryProvider.get(),
                                        (co.qualerex.identity.IdentitySource) SwitchingProvider.this.component.identityRepositoryProvider.get(),
                                        (co.qualerex.AppSettings) SwitchingProvider.this.component.appSettingsProvider.get(),
                                        SwitchingProvider.this.component.notificationBuilder(), (Clock) SwitchingProvider.this.component.clockProvider.get());
                            }
                        };
                    case 134:
                        // Sixteen initializer entries: six as fixed arguments and ten through the
                        // varargs array. Each helper method runs when this case runs; a repeated
                        // element would collapse, leaving fewer than sixteen.
                        return (T) ImmutableSet.of(component.geofenceInitializer(), component.invitationsInitializer(),
                                component.crashReportingInitializer(), component.pushInitializer(), component.directMessageInitializer(),
                                component.passInitializer(),
                                new Function0[]{component.locationInitializer(), component.identityInitializer(), component.nfcInitializer(),
                                component.scheduleInitializer(), component.accessControlInitializer(), component.mapInitializer(),
                                component.permissionsInitializer(), component.featureFlagsInitializer(), component.workflowsInitializer(),
                                component.profileInitializer()});
                    case 135:
                        // The app startup module's tasks come first, followed by one session
                        // startup task.
                        return (T) ImmutableSet.builderWithExpectedSize(2).addAll(co.qualerex.AppStartupTasksFactory.provide(component.appStartupModule))
                                .add(component.sessionStartupTask()).build();
                    case 136:
                        // The NFC listener wraps the result of nfcManager().
                        return (T) new nfc.NfcStateListener(component.nfcManager());
                    case 137:
                        return (T) new co.qualerex.AppEnvironment(Uc.c_2.a(component.applicationContextModule));
                    case 138:
                        return (T) new devicestatus.NotificationSettingsMonitor(Uc.c_2.a(component.applicationContextModule), component.notificationManager());
                    case 139:
                        // Unlike the geofence workers, PassSyncWorker is built directly from the
                        // application context and the sync scope, not through a
                        // ChildWorkerFactory.
                        return (T) new PassSyncWorker(Uc.c_2.a(component.applicationContextModule), (CoroutineScope) component.syncScopeProvider.get());
                    case 140:
                        // Six sync tasks: site, pass, profile, invitation, schedule and config.
                        // The trailing empty Function1 array is the empty varargs tail of
                        // ImmutableSet.of, so it adds no element.
                        return (T) ImmutableSet.of(component.siteSyncTask(), component.passSyncTask(), component.profileSyncTask(),
                                component.invitationSyncTask(), component.scheduleSyncTask(), component.configSyncTask(), new kotlin.jvm.functions.Function1[0]);
                    case 141:
                        // The access-control coordinator combines credentials, online state,
                        // Bluetooth state, access history and unlock events, and consults the
                        // feature flags.
                        return (T) new co.qualerex.accesscontrol.AccessControlCoordinator(component.accessCredentials(),
                                (Flow) component.onlineStateProvider.get(), component.bluetoothState(), component.notificationBuilder(),
                                component.accessHistory(), component.notificationPresenter(), (unlock.UnlockEvents) component.unlockEventsProvider.get(),
                                (features.FeatureFlags) component.featureFlagRepositoryProvider.get());
                    case 142:
                        // RealUnlockEvents has no dependencies.
                        return (T) new unlock.RealUnlockEvents();
                    case 143:
                        // Feature flags are built from a local cache and ConfigService, run in the
                        // application scope, and depend on both the user token store and the
                        // display store.
                        return (T) new features.RealFeatureFlagRepository(component.featureFlagCache(), (ConfigService) component.configServiceProvider.get(),
                                (CoroutineScope) component.applicationScopeProvider.get(),
                                (co.qualerex.api.auth.UserTokenStore) component.userTokenStoreProvider.get(),
                                (co.qualerex.api.auth.DisplayStore) component.displayStoreProvider.get());
                    case 144:
                        return (T) app.api.ConfigServiceFactory.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 145:
                        // Ids 145, 148 and 192 are each built over the result of
                        // component.dataStore().
                        return (T) new RealDisplayStore(component.dataStore());
                    case 146:
                        // SessionTaskRunner pairs the identity source with the session task set
                        // from id 147.
                        return (T) new co.qualerex.identity.SessionTaskRunner((co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                Xc.b_2.a(component.sessionTasksProvider));
                    case 147:
                        // Session tasks in insertion order: pass, the defaults, geofence,
                        // invitation, schedule, profile.
                        return (T) ImmutableSet.builderWithExpectedSize(6).add(component.passSessionTask())
                                .addAll(co.qualerex.identity.DefaultSessionTasksFactory.provide()).add(component.geofenceSessionTask())
                                .add(component.invitationSessionTask()).add(component.scheduleSessionTask()).add(component.profileSessionTask()).build();
                    case 148:
                        // The permission service needs the context, the data store and the
                        // application scope.
                        return (T) new RealPermissionService(Uc.c_2.a(component.applicationContextModule), component.dataStore(),
                                (CoroutineScope) component.applicationScopeProvider.get());
                    case 149:
                        // The schedule notifier reads the schedule repository and the clock, and
                        // checks notification channels and permission.
                        return (T) new co.qualerex.scheduling.ScheduleNotifier(Uc.c_2.a(component.applicationContextModule), component.notificationBuilder(),
                                component.notificationPresenter(), co.qualerex.mobile.main.MainActivityIntentFactory.provide(), component.notificationChannels(),
                                component.notificationPermission(), (calendar.ScheduleRepository) component.scheduleRepositoryProvider.get(),
                                (Clock) component.clockProvider.get());
                    case 150:
                        // The schedule repository combines ScheduleStore, identity, PointrTokenApi
                        // and online state, using the application scope and the IO dispatcher.
                        return (T) new calendar.RealScheduleRepository((ScheduleStore) component.scheduleStoreProvider.get(),
                                (co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                (PointrTokenApi) component.pointrTokenApiProvider.get(), (CoroutineScope) component.applicationScopeProvider.get(),
                                (Flow) component.onlineStateProvider.get(), dispatchers.IoDispatcherFactory.provide());
                    case 151:
                        // AccessApi and VisitorApi expose provide as a static method on the API
                        // type itself.
                        return (T) AccessApi.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 152:
                        return (T) VisitorApi.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 153:
                        // Three listeners: schedule, access and check-in.
                        return (T) ImmutableSet.of(component.scheduleListener(), component.accessListener(), component.checkinListener());
                    case 154:
                        // View-model factory. The caller passes the navigation handle;
                        // currentSite() and the map service are fetched on each create() call.
                        return (T) new indoormap.IndoorMapViewModel.Factory() {
                            @Override
                            public indoormap.IndoorMapViewModel create(
                                    navigation.ScreenNavigator.Handle<navigation.Screen.IndoorMap, indoormap.IndoorMapState> handle) {
                                return new indoormap.IndoorMapViewModel(SwitchingProvider.this.component.currentSite(),
                                        (maps.MapService) SwitchingProvider.this.component.mapServiceProvider.get(), handle);
                            }
                        };
                    case 155:
                        // The map service takes its map provider from pointrMapProviderProvider
                        // and follows the current activity.
                        return (T) new maps.RealMapService(Uc.c_2.a(component.applicationContextModule),
                                (maps.MapProvider) component.pointrMapProviderProvider.get(), (Flow) component.currentActivityProvider.get(),
                                (CoroutineScope) component.applicationScopeProvider.get());
                    case 156:
                        // PointrMapProvider and, in id 167, RealPointrNavigator both take their
                        // client from pointrClientProvider.
                        return (T) new co.qualerex.pointr.PointrMapProvider((co.qualerex.pointr.PointrClient) component.pointrClientProvider.get());
                    case 157:
                        // PointrClient gets its settings and dispatcher from static factories, not
                        // from modules.
                        return (T) new co.qualerex.pointr.PointrClient(Uc.c_2.a(component.applicationContextModule),
                                co.qualerex.pointr.PointrSettingsFactory.provide(), co.qualerex.pointr.PointrDispatcherFactory.provide(),
                                (CoroutineScope) component.applicationScopeProvider.get());
                    case 158:
                        // Nearby view-model factory. siteLocator() and bluetoothState() are called
                        // again for each new view model.
                        return (T) new nearby.NearbyViewModel.Factory() {
                            @Override
                            public nearby.NearbyViewModel create(
                                    navigation.ScreenNavigator.Handle<navigation.Screen.Nearby, nearby.NearbyState> handle) {
                                return new nearby.NearbyViewModel(SwitchingProvider.this.component.siteLocator(),
                                        (beacons.BeaconScanner) SwitchingProvider.this.component.beaconScannerProvider.get(),
                                        (maps.MapService) SwitchingProvider.this.component.mapServiceProvider.get(),
                                        SwitchingProvider.this.component.bluetoothState(), handle);
                            }
                        };
                    case 159:
                        // The beacon scanner needs the Bluetooth manager, the site locator, the
                        // current activity and the application scope.
                        return (T) new beacons.RealBeaconScanner(Uc.c_2.a(component.applicationContextModule), component.bluetoothManager(),
                                component.siteLocator(), (Flow) component.currentActivityProvider.get(),
                                (CoroutineScope) component.applicationScopeProvider.get());
                    case 160:
                        // Healthy-building view-model factory. The repository and clock come from
                        // providers; the handle comes from the caller.
                        return (T) new buildinghealthscreen.HealthyBuildingViewModel.Factory() {
                            @Override
                            public buildinghealthscreen.HealthyBuildingViewModel create(
                                    navigation.ScreenNavigator.Handle<navigation.Screen.HealthyBuilding, buildinghealthscreen.HealthyBuildingState> handle) {
                                return new buildinghealthscreen.HealthyBuildingViewModel(
                                        (co.qualerex.healthybuilding.HealthyBuildingRepository) SwitchingProvider.this.component.healthyBuildingRepositoryProvider.get(),
                                        (Clock) SwitchingProvider.this.component.clockProvider.get(), handle);
                            }
                        };
                    case 161:
                        // The repository reads currentSite() once, when it is constructed.
                        return (T) new co.qualerex.healthybuilding.RealHealthyBuildingRepository(component.currentSite(),
                                (healthybuilding.HealthyBuildingApi) component.healthyBuildingApiProvider.get(), (Clock) component.clockProvider.get());
                    case 162:
                        // Builds this API from httpClientProvider, Moshi and its own endpoint
                        // factory rather than through apiBuilder().
                        return (T) healthybuilding.HealthyBuildingApiFactory.provide((okhttp3.OkHttpClient) component.httpClientProvider.get(),
                                (com.squareup.moshi.Moshi) component.moshiProvider.get(), healthybuilding.HealthyBuildingEndpointFactory.provide());
                    case 163:
                        // Check-in view-model factory combining feature flags, presence and
                        // check-in state with the caller's handle.
                        return (T) new checkinscreen.CheckinViewModel.Factory() {
                            @Override
                            public checkinscreen.CheckinViewModel create(
                                    navigation.ScreenNavigator.Handle<navigation.Screen.Checkin, checkinscreen.CheckinState> handle) {
                                return new checkinscreen.CheckinViewModel(
                                        (features.FeatureFlags) SwitchingProvider.this.component.featureFlagRepositoryProvider.get(),
                                        (presence.PresenceRepository) SwitchingProvider.this.component.presenceRepositoryProvider.get(),
                                        (checkinstate.CheckinStateRepository) SwitchingProvider.this.component.checkinStateRepositoryProvider.get(), handle);
                            }
                        };
                    case 164:
                        // The presence repository joins site and access-control data with
                        // PresenceApi, the current user and the clock, and runs on the IO
                        // dispatcher.
                        return (T) new presence.RealPresenceRepository((SiteRepository) component.siteRepositoryProvider.get(),
                                (AccessControlRepository) component.accessControlRepositoryProvider.get(),
                                (app.api.PresenceApi) component.presenceApiProvider.get(), (Clock) component.clockProvider.get(),
                                component.currentUser(), (CoroutineScope) component.applicationScopeProvider.get(),
                                dispatchers.IoDispatcherFactory.provide());
                    case 165:
                        // Check-in state uses two APIs: CheckinStateApi and AttendanceApi.
                        return (T) new checkinstate.RealCheckinStateRepository((app.api.CheckinStateApi) component.checkinStateApiProvider.get(),
                                (app.api.AttendanceApi) component.attendanceApiProvider.get());
                    case 166:
                        // Wayfinding view-model factory; it needs only the navigator and the
                        // handle.
                        return (T) new wayfinding.WayfindingViewModel.Factory() {
                            @Override
                            public wayfinding.WayfindingViewModel create(
                                    navigation.ScreenNavigator.Handle<navigation.Screen.Wayfinding, wayfinding.WayfindingState> handle) {
                                return new wayfinding.WayfindingViewModel(
                                        (co.qualerex.pointr.PointrNavigator) SwitchingProvider.this.component.pointrNavigatorProvider.get(), handle);
                            }
                        };
                    case 167:
                        return (T) new co.qualerex.pointr.RealPointrNavigator((co.qualerex.pointr.PointrClient) component.pointrClientProvider.get());
                    case 168:
                        // Unlike the other context-taking cases, this one gets its argument
                        // through Uc.b_2.a rather than Uc.c_2.a.
                        return (T) new CameraPermissions(Uc.b_2.a(component.applicationContextModule));
                    case 169:
                        // These remote feature flags are built from PointrTokenApi.
                        return (T) new features.RemoteFeatureFlags((PointrTokenApi) component.pointrTokenApiProvider.get());
                    case 170:
                        return (T) new ErrorMessageMapper(Uc.c_2.a(component.applicationContextModule));
                    case 171:
                        // ShareHelper receives the IO dispatcher.
                        return (T) new sharing.ShareHelper(dispatchers.IoDispatcherFactory.provide());
                    case 172:
                        // The check-in service wraps the CheckinApi from id 173.
                        return (T) new co.qualerex.checkin.RealCheckinService((app.api.CheckinApi) component.checkinApiProvider.get());
                    case 173:
                        return (T) app.api.CheckinApiFactory.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 174:
                        // The controller pairs check-in state with the check-in service.
                        return (T) new co.qualerex.mobilecheckin.MobileCheckinController(
                                (checkinstate.CheckinStateRepository) component.checkinStateRepositoryProvider.get(),
                                (co.qualerex.checkin.CheckinService) component.checkinServiceProvider.get());
                    case 175:
                        return (T) new co.qualerex.site.SiteShortcuts(Uc.c_2.a(component.applicationContextModule));
                    case 176:
                        // Diagnostics gather seven sources: geofence client, location, Bluetooth,
                        // device settings, notification settings, camera permission, and NFC
                        // status read from nfcAvailabilityProvider.
                        return (T) new diagnostics.DeviceDiagnostics((GeofenceClient) component.geofenceClientProvider.get(),
                                (co.qualerex.location.LocationRepository) component.locationRepositoryProvider.get(),
                                (connectivity.BluetoothStateMonitor) component.bluetoothStateMonitorProvider.get(),
                                (devicestatus.DeviceSettingsMonitor) component.deviceSettingsMonitorProvider.get(),
                                (devicestatus.NotificationSettingsMonitor) component.notificationSettingsMonitorProvider.get(),
                                (CameraPermissions) component.cameraPermissionsProvider.get(),
                                (nfc.NfcStatusSource) component.nfcAvailabilityProvider.get());
                    case 177:
                        // The Bluetooth monitor needs the context and AppSettings.
                        return (T) new connectivity.BluetoothStateMonitor(Uc.c_2.a(component.applicationContextModule),
                                (co.qualerex.AppSettings) component.appSettingsProvider.get());
                    case 178:
                        // NfcAvailability has no dependencies.
                        return (T) new nfc.NfcAvailability();
                    case 179:
                        // The approvals repository uses both ApprovalsApi and ApprovalsService,
                        // along with the notification presenter and the current user.
                        return (T) new co.qualerex.approvals.ApprovalsRepository((app.api.ApprovalsApi) component.approvalsApiProvider.get(),
                                (co.qualerex.api.ApprovalsService) component.approvalsServiceProvider.get(), component.notificationPresenter(),
                                component.currentUser());
                    case 180:
                        return (T) app.api.ApprovalsApiFactory.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 181:
                        return (T) app.api.ApprovalsServiceFactory.provide(component.apiBuilder(),
                                (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 182:
                        // The bridge factory injects the token store, analytics, app URLs and
                        // Moshi. The six call-site arguments pass through unchanged, in the same
                        // order, after those four.
                        return (T) new co.qualerex.workflows.WorkflowBridge.Factory() {
                            @Override
                            public co.qualerex.workflows.WebViewWorkflowBridge create(Fragment fragment, WebView view, boolean isModal,
                                    boolean allowBack, kotlin.jvm.functions.Function1<? super Boolean, Unit> onLoading, kotlin.jvm.functions.Function1<? super Boolean, Unit> onFinished) {
                                return new co.qualerex.workflows.WebViewWorkflowBridge(
                                        (co.qualerex.api.auth.UserTokenStore) SwitchingProvider.this.component.userTokenStoreProvider.get(),
                                        (analytics.Analytics) SwitchingProvider.this.component.analyticsProvider.get(),
                                        (co.qualerex.AppUrls) SwitchingProvider.this.component.appUrlsProvider.get(),
                                        (com.squareup.moshi.Moshi) SwitchingProvider.this.component.moshiProvider.get(), fragment, view, isModal,
                                        allowBack, onLoading, onFinished);
                            }
                        };
                    case 183:
                        // Error messages pair errorMessageModule with the context and the
                        // ErrorMessageMapper from id 170.
                        return (T) co.qualerex.ErrorMessagesFactory.provide(component.errorMessageModule, Uc.c_2.a(component.applicationContextModule),
                                (ErrorMessageMapper) component.errorMessageMapperProvider.get());
                    case 184:
                        // The mobile check-in coordinator gathers identity, map, site locator,
                        // check-in state, flags, the check-in state and checkout APIs, and the IO
                        // dispatcher.
                        return (T) new co.qualerex.mobilecheckin.MobileCheckinCoordinator(
                                (co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                (maps.MapService) component.mapServiceProvider.get(), component.siteLocator(),
                                (checkinstate.CheckinStateRepository) component.checkinStateRepositoryProvider.get(),
                                (features.FeatureFlags) component.featureFlagRepositoryProvider.get(),
                                (app.api.CheckinStateApi) component.checkinStateApiProvider.get(),
                                (app.api.CheckoutApi) component.checkoutApiProvider.get(), dispatchers.IoDispatcherFactory.provide());
                    case 185:
                        // Identity sync is the only case here that uses the default dispatcher
                        // instead of the IO dispatcher.
                        return (T) new co.qualerex.identity.IdentitySync(Uc.c_2.a(component.applicationContextModule), component.identityCache(),
                                (UserApi) component.userApiProvider.get(),
                                (co.qualerex.identity.IdentitySource) component.identityRepositoryProvider.get(),
                                dispatchers.DefaultDispatcherFactory.provide());
                    case 186:
                        // The review prompter pairs the review client from id 187 with the current
                        // activity and the application scope.
                        return (T) new review.ReviewPrompter((l9.b_2) component.reviewClientProvider.get(),
                                (Flow) component.currentActivityProvider.get(), (CoroutineScope) component.applicationScopeProvider.get());
                    case 187:
                        return (T) review.ReviewClientFactory.provide(Uc.c_2.a(component.applicationContextModule));
                    case 188:
                        // The start-screen resolver uses access control, DashboardApi, the IO
                        // dispatcher and the screen registry.
                        return (T) new navigation.StartScreenResolver((AccessControlRepository) component.accessControlRepositoryProvider.get(),
                                (app.api.DashboardApi) component.dashboardApiProvider.get(), dispatchers.IoDispatcherFactory.provide(),
                                component.screenRegistry());
                    case 189:
                        return (T) app.api.DashboardApiFactory.provide(component.apiBuilder(), (network.ApiEnvironment) component.apiEnvironmentProvider.get());
                    case 190:
                        // The account repository combines the current user with ApiService.
                        return (T) new account.AccountRepository(component.currentUser(), (ApiService) component.apiServiceProvider.get());
                    case 191:
                        // The profile photo store needs only the application context.
                        return (T) new co.qualerex.profile.ProfilePhotoStore(Uc.c_2.a(component.applicationContextModule));
                    case 192:
                        // The timer service is built over the same dataStore() helper as ids 145
                        // and 148.
                        return (T) new LocalVerifyMobileTimerService(component.dataStore());
                    // Reached only for an id outside 100 to 192; the AssertionError carries that
                    // id as its message.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }
}
