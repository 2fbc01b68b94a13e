/*
 * Assembles the application's dependency graph with Dagger and Hilt. A public Builder gathers
 * module instances, creates defaults for any left unset, and builds a singleton-scope component
 * that keeps every module plus one Provider field per application-wide binding. Child builders
 * then create narrower scopes in a fixed chain: singleton, then activity-retained, then activity,
 * then view or view-with-fragment. Each child builder captures its ancestor components and one
 * required Android object, and it refuses to build without that object, so builder(),
 * applicationContextModule(...) and build() must run before any child scope can exist. The
 * singleton component stores its modules, runs two initialization steps in order, and offers
 * private helpers that turn provider values into startup tasks, access-control state and a
 * navigator.
 */
package injection;
import app.origo.coroutines.CallTokenSyncer;
import app.origo.coroutines.CallMessageSyncer;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.activity.ComponentActivity;
import co.qualerex.AccessModule2;
import co.qualerex.CameraPermissions;
import co.qualerex.accesscontrol.RealAccessControlService;
import co.qualerex.api.Invitation;
import co.qualerex.api.auth.RealDisplayStore;
import co.qualerex.api.auth.RealUserTokenStore;
import co.qualerex.api.device.DeviceType;
import co.qualerex.identity.IdentityRepository;
import co.qualerex.identity.RealTokenService;
import co.qualerex.localsettings.RealLocalSettingsService;
import co.qualerex.location.geofence.GeofenceClient;
import co.qualerex.location.geofence.GeofenceSettings;
import co.qualerex.location.geofence.GeofenceEventHandler;
import co.qualerex.location.geofence.GeofenceExitHandler;
import co.qualerex.location.geofence.GeofenceMonitor;
import co.qualerex.pass.PassRepository;
import co.qualerex.pass.PassSyncer;
import co.qualerex.pass.CheckInModule2;
import co.qualerex.pass.PassManager;
import co.qualerex.pass.PassServiceModule;
import co.qualerex.permissions.RealPermissionService;
import co.qualerex.site.SiteModule2;
import co.qualerex.verifymobile.LocalVerifyMobileTimerService;
import co.qualerex.ErrorMessageMapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.injection.ActivityComponentBuilder;
import app.injection.ActivityRetainedComponentBuilder;
import app.injection.ViewComponentBuilder;
import app.injection.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.time.Clock;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

import app.api.ApiService;
import app.api.ConfigService;
import app.api.RollCallSettings;
import app.api.ClockProvider;
import app.api.TokenStore;
import app.api.SiteRepository;
import app.api.SyncRepository;
import app.api.UserApi;
import app.api.AccessControlRepository;
import api.DeviceApi;
import api.NotificationApi;

/**
 * Entry point to the graph. It keeps no state of its own, and everything reachable starts from the
 * component returned by Builder.build(). Builder and builder() are the only public members; every
 * other nested type is private, so outside code sees only the returned AppComponent and the child
 * builder interfaces.
 */
public final class DaggerAppComponent {

    /**
     * Collects the View for a view-scoped component. It keeps the singleton, activity-retained and
     * activity components so that the component it builds can resolve bindings from all three
     * ancestor levels. The constructor is private, so only code in the enclosing class creates
     * these builders.
     */
    private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
        /**
         * The only mutable state in the builder. It stays null until view(...) succeeds, and
         * build() checks it.
         */
        private View view;
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        /**
         * The ancestors are final and fixed here, so every component this builder produces hangs
         * off the same singleton, retained and activity instances.
         */
        private ViewComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        /**
         * Fails with IllegalStateException when view(...) was never called. Because the setter
         * rejects null, the field can only be null while unset. Calling build() twice gives two
         * separate view components that share the same View and the same ancestors.
         */
        @Override
        public AppViewComponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
        }

        /**
         * Rejects null at once with NullPointerException, so a bad argument fails here rather than
         * later in build(). It returns this for chaining, as in builder.view(v).build().
         */
        @Override
        public ViewComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    /**
     * Works like the plain view builder but also carries the fragment component. A View inside a
     * fragment can then reach fragment-level bindings in addition to singleton, retained and
     * activity ones.
     */
    private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
        private View view;
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        /**
         * The extra ancestor that sets this builder apart from ViewComponentBuilderImpl. It is
         * passed to the built component fourth, just before the view.
         */
        private final FragmentComponentImpl fragmentComponentImpl;

        private ViewWithFragmentComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }

        /**
         * Same required-View rule as the plain view builder. The constructor argument order is
         * singleton, retained, activity, fragment, then view.
         */
        @Override
        public AppViewWithFragmentComponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl,
                    activityComponentImpl, fragmentComponentImpl, view);
        }

        /**
         * A null View throws NullPointerException here, which keeps the later builder check
         * meaningful: a null field then means the setter was never called.
         */
        @Override
        public ViewWithFragmentComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    /**
     * Builds the activity-level component from an Activity plus its singleton and retained
     * parents. The activity component it returns is what later gets passed as a parent to the view
     * and view-with-fragment builders.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private Activity activity;
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Holds only two ancestors because the activity scope sits directly below
         * activity-retained. The Activity itself arrives later through activity(...).
         */
        private ActivityComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * Null is refused with NullPointerException, and the builder is returned for chaining.
         */
        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Throws IllegalStateException if activity(...) was never called. Otherwise it creates a
         * fresh activity component on each call, all sharing the same two parents.
         */
        @Override
        public AppActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Builds the activity-retained component, whose single parent is the singleton component. Its
     * required input is the SavedStateHandleHolder.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        /**
         * Null until savedStateHandleHolder(...) succeeds. Because the setter refuses null, a null
         * value here always means the setter was skipped.
         */
        private SavedStateHandleHolder savedStateHandleHolder;
        private final SingletonComponentImpl singletonComponentImpl;

        private ActivityRetainedComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        /**
         * Fails with IllegalStateException when no holder was supplied. Otherwise the retained
         * component is created from the singleton component and the holder.
         */
        @Override
        public AppActivityRetainedComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(singletonComponentImpl, savedStateHandleHolder);
        }

        /**
         * A null holder throws NullPointerException immediately, and the builder is returned for
         * chaining.
         */
        @Override
        public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }
    }
    /**
     * Each call returns a new Builder with every module field null. Separate builders therefore
     * never share module instances unless the caller passes the same object in.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds one field per module the singleton component needs. applicationContextModule is the
     * only module with a setter on this builder and the only one build() cannot replace with a
     * default. Every other field that is still null at build time gets a new instance.
     */
    public static final class Builder {
        private navigation.NavigationModule2 navigationModule2;
        private images.GlideModule glideModule;
        private modules.FragmentModule2 fragmentModule2;
        private SiteModule2 siteModule2;
        private core.AppModule appModule;
        private co.qualerex.AppModule2 appModule2;
        private auth.AuthModule authModule;
        private device.DeviceModule deviceModule;
        private modules.HealthyBuildingModule healthyBuildingModule;
        private co.qualerex.AppStateModule2 appStateModule2;
        /**
         * The one required module. build() throws if it is still null when the requirement check
         * is reached.
         */
        private ApplicationContextModule applicationContextModule;
        private co.qualerex.LifecycleModule2 lifecycleModule2;
        private cache.HttpCacheModule2 httpCacheModule2;
        private checkin.CheckinModule checkinModule;
        private co.qualerex.UserModule2 userModule2;
        private dispatch.DispatcherModule dispatcherModule;
        private bluetooth.BluetoothModule2 bluetoothModule2;
        private co.qualerex.directmessage.DirectMessageModule2 directMessageModule2;
        private work.WorkModule2 workModule2;
        private context.ContextModule2 contextModule2;
        private AccessModule2 accessModule2;
        private co.qualerex.location.geofence.GeofenceModule2 geofenceModule2;
        private cache.CacheModule cacheModule;
        private location.LocationModule2 locationModule2;
        private co.qualerex.invitations.InvitationModule2 invitationModule2;
        private account.IdentityModule identityModule;
        private account.ConnectivityModule2 connectivityModule2;
        private notification.NotificationChannelModule notificationChannelModule;
        private CheckInModule2 checkInModule2;
        private PassServiceModule passServiceModule;
        private email.EmailModule2 emailModule2;

        /**
         * A private constructor, so builder() is the way callers obtain an instance.
         */
        private Builder() {}

        /**
         * Null is rejected with NullPointerException. Calling this again before build() replaces
         * the earlier module, and the last value set wins.
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        // Modules not supplied explicitly are created with their default constructors.
        public AppComponent build() {
            // Each default is written back into the builder's own field, not a local variable. A
            // second build() on the same builder therefore reuses the same module instances for a
            // second singleton component.
            if (appModule2 == null) {
                appModule2 = new co.qualerex.AppModule2();
            }
            if (authModule == null) {
                authModule = new auth.AuthModule();
            }
            if (deviceModule == null) {
                deviceModule = new device.DeviceModule();
            }
            if (healthyBuildingModule == null) {
                healthyBuildingModule = new modules.HealthyBuildingModule();
            }
            if (appStateModule2 == null) {
                appStateModule2 = new co.qualerex.AppStateModule2();
            }
            // The requirement check sits among the defaults, so a failure leaves partial state
            // behind. For example, build() without a context module first fills appModule2,
            // authModule, deviceModule, healthyBuildingModule and appStateModule2, then throws
            // IllegalStateException. After applicationContextModule(...) is set, the next build()
            // keeps those five and creates only the remaining defaults.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            if (lifecycleModule2 == null) {
                lifecycleModule2 = new co.qualerex.LifecycleModule2();
            }
            if (httpCacheModule2 == null) {
                httpCacheModule2 = new cache.HttpCacheModule2();
            }
            if (checkinModule == null) {
                checkinModule = new checkin.CheckinModule();
            }
            if (userModule2 == null) {
                userModule2 = new co.qualerex.UserModule2();
            }
            if (dispatcherModule == null) {
                dispatcherModule = new dispatch.DispatcherModule();
            }
            if (bluetoothModule2 == null) {
                bluetoothModule2 = new bluetooth.BluetoothModule2();
            }
            if (directMessageModule2 == null) {
                directMessageModule2 = new co.qualerex.directmessage.DirectMessageModule2();
            }
            if (workModule2 == null) {
                workModule2 = new work.WorkModule2();
            }
            if (contextModule2 == null) {
                contextModule2 = new context.ContextModule2();
            }
            if (accessModule2 == null) {
                accessModule2 = new AccessModule2();
            }
            if (geofenceModule2 == null) {
                geofenceModule2 = new co.qualerex.location.geofence.GeofenceModule2();
            }
            if (cacheModule == null) {
                cacheModule = new cache.CacheModule();
            }
            if (locationModule2 == null) {
                locationModule2 = new location.LocationModule2();
            }
            if (invitationModule2 == null) {
                invitationModule2 = new co.qualerex.invitations.InvitationModule2();
            }
            if (identityModule == null) {
                identityModule = new account.IdentityModule();
            }
            if (connectivityModule2 == null) {
                connectivityModule2 = new account.ConnectivityModule2();
            }
            if (notificationChannelModule == null) {
                notificationChannelModule = new notification.NotificationChannelModule();
            }
            if (checkInModule2 == null) {
                checkInModule2 = new CheckInModule2();
            }
            if (passServiceModule == null) {
                passServiceModule = new PassServiceModule();
            }
            if (emailModule2 == null) {
                emailModule2 = new email.EmailModule2();
            }
            if (navigationModule2 == null) {
                navigationModule2 = new navigation.NavigationModule2();
            }
            if (glideModule == null) {
                glideModule = new images.GlideModule();
            }
            if (fragmentModule2 == null) {
                fragmentModule2 = new modules.FragmentModule2();
            }
            if (siteModule2 == null) {
                siteModule2 = new SiteModule2();
            }
            if (appModule == null) {
                appModule = new core.AppModule();
            }
            // Arguments are passed in the exact order of the SingletonComponentImpl constructor
            // parameters, starting with appModule2 and ending with appModule. Adding a module
            // means extending that constructor and both initialization calls in the same position.
            return new SingletonComponentImpl(appModule2, authModule, deviceModule, healthyBuildingModule,
                    appStateModule2, applicationContextModule, lifecycleModule2, httpCacheModule2, checkinModule,
                    userModule2, dispatcherModule, bluetoothModule2, directMessageModule2, workModule2, contextModule2,
                    accessModule2, geofenceModule2, cacheModule, locationModule2, invitationModule2, identityModule,
                    connectivityModule2, notificationChannelModule, checkInModule2, passServiceModule, emailModule2,
                    navigationModule2, glideModule, fragmentModule2, siteModule2, appModule);
        }
    }

    /**
     * The root of the graph and the object Builder.build() returns as an AppComponent. It keeps
     * every module in a final field and every binding in a Provider field. Child builders receive
     * it as their first ancestor.
     */
    private static final class SingletonComponentImpl extends AppComponent {
        /**
         * Provider fields are not final and start as null. Any code that calls get() on one before
         * it has been assigned throws NullPointerException, and that includes the private helpers
         * at the end of this class.
         */
        private Provider<co.qualerex.site.SiteCache> siteCacheProvider;
        private Provider<co.qualerex.location.geofence.GeofenceRegistry> geofenceRegistryProvider;
        private Provider<schedules.ScheduleRepository> scheduleRepositoryProvider;
        private Provider<paging.Pager<Invitation>> invitationPagerProvider;
        /**
         * schedulerProvider, schedulerProvider2 and schedulerProvider3 share one type but are
         * separate bindings. Code that takes several of them relies on their position, and the
         * compiler cannot catch a swap.
         */
        private Provider<io.reactivex.y_2> schedulerProvider;
        private Provider<co.qualerex.scheduling.ScheduleService> scheduleServiceProvider;
        private Provider<stream.ItemStream<Invitation>> invitationStreamProvider;
        private Provider<io.reactivex.y_2> schedulerProvider2;
        /**
         * This has the same type as setOfSuspendTaskProvider2 but is a separate field. Read the
         * one a consumer is wired to; the two are not interchangeable.
         */
        private Provider<Set<tasks.SuspendTask<Continuation<? super Unit>, Object>>> setOfSuspendTaskProvider;
        private Provider<flags.FeatureFlags> featureFlagsProvider;
        private Provider<io.reactivex.y_2> schedulerProvider3;
        private Provider<Set<Application.ActivityLifecycleCallbacks>> setOfActivityLifecycleCallbacksProvider;
        private Provider<images.ImageLoader> imageLoaderProvider;
        private Provider<context.LocaleContext.Factory> localeContextFactoryProvider;
        private Provider<co.qualerex.pointr.PointrInitializer> pointrInitializerProvider;
        private Provider<DeviceApi> deviceApiProvider;
        private Provider<ApiService> apiServiceProvider;
        private Provider<co.qualerex.pointr.PointrSession> pointrSessionProvider;
        private Provider<events.EventBus> eventBusProvider;
        private Provider<SyncRepository> syncRepositoryProvider;
        /**
         * Six Set<images.ImageHandler<?>> providers are kept as distinct fields. The same pattern
         * applies to the four images.ImageSource providers and the two Set<images.ImageSource>
         * providers.
         */
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider;
        private Provider<reporting.ReportService> reportServiceProvider;
        private Provider<Clock> clockProvider;
        private Provider<NotificationApi> notificationApiProvider;
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider2;
        private Provider<scanner.ScanSession.Factory> scanSessionFactoryProvider;
        private Provider<okhttp3.b_2> okHttpCacheProvider;
        private Provider<IdentityRepository> identityRepositoryProvider;
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider3;
        private Provider<guest.GuestService> guestServiceProvider;
        private Provider<net.NetworkClient> networkClientProvider;
        private Provider<com.selbevia.origo.api.f_2> origoApiProvider;
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider4;
        private Provider<badge.BadgeScreen.Factory> badgeScreenFactoryProvider;
        /**
         * Three AuthInterceptor providers and three NetworkClient providers exist side by side.
         * Each numbered field is its own binding and may yield a different instance from its
         * siblings.
         */
        private Provider<auth.AuthInterceptor> authInterceptorProvider;
        private Provider<CallTokenSyncer> callTokenSyncerProvider;
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider5;
        private Provider<support.SupportService> supportServiceProvider;
        private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
        private Provider<CallMessageSyncer> callMessageSyncerProvider;
        private Provider<Set<images.ImageHandler<?>>> setOfImageHandlerProvider6;
        private Provider<co.qualerex.healthybuilding.HealthyBuildingService> healthyBuildingServiceProvider;
        private Provider<context.ResourceProvider> resourceProviderProvider;
        private Provider<notices.NoticeRepository> noticeRepositoryProvider;
        private Provider<visits.VisitRepository> visitRepositoryProvider;
        private Provider<visitor.VisitorPass.Factory> visitorPassFactoryProvider;
        private Provider<auth.AuthInterceptor> authInterceptorProvider2;
        private Provider<notices.NoticeService> noticeServiceProvider;
        /**
         * Supplies a Flow of ComponentActivity values, which lets singleton-scope code observe
         * activities without holding one as a field.
         */
        private Provider<Flow<ComponentActivity>> activityFlowProvider;
        private Provider<wayfinding.WayfindingService> wayfindingServiceProvider;
        private Provider<com.google.firebase.crashlytics.a_2> crashlyticsProvider;
        private Provider<keys.KeyRepository> keyRepositoryProvider;
        private Provider<co.qualerex.directmessage.DirectMessageRepository> directMessageRepositoryProvider;
        private Provider<inbox.InboxService> inboxServiceProvider;
        private Provider<auth.AuthInterceptor> authInterceptorProvider3;
        private Provider<RealAccessControlService> realAccessControlServiceProvider;
        private Provider<images.ImageSource> imageSourceProvider;
        private Provider<parking.ParkingScreen.Factory> parkingScreenFactoryProvider;
        private Provider<keys.KeyManager> keyManagerProvider;
        private Provider<GeofenceMonitor> geofenceMonitorProvider;
        private Provider<cache.CacheStore> cacheStoreProvider;
        private Provider<co.qualerex.pointr.PointrLocationSource> pointrLocationSourceProvider;
        private Provider<CoroutineExceptionHandler> coroutineExceptionHandlerProvider;
        private Provider<co.qualerex.identity.IdentityListener> identityListenerProvider;
        private Provider<cache.CacheCleaner> cacheCleanerProvider;
        private Provider<survey.SurveyScreen.Factory> surveyScreenFactoryProvider;
        private Provider<CoroutineScope> coroutineScopeProvider;
        private Provider<RealLocalSettingsService> realLocalSettingsServiceProvider;
        private Provider<images.ImageSource> imageSourceProvider2;
        private Provider<CameraPermissions> cameraPermissionsProvider;
        private Provider<CoroutineScope> coroutineScopeProvider2;
        private Provider<RollCallSettings> rollCallSettingsProvider;
        private Provider<location.LocationRepository> locationRepositoryProvider;
        private Provider<keys.KeyScanner> keyScannerProvider;
        private Provider<auth.AuthRepository> authRepositoryProvider;
        private Provider<co.qualerex.rollcall.service.RollCallService> rollCallServiceProvider;
        private Provider<images.ImageSource> imageSourceProvider3;
        private Provider<ErrorMessageMapper> errorMessageMapperProvider;
        private Provider<visits.VisitTracker> visitTrackerProvider;
        private Provider<diagnostics.DiagnosticsReporter> diagnosticsReporterProvider;
        private Provider<PassSyncer> passSyncerProvider;
        private Provider<announcements.AnnouncementRepository> announcementRepositoryProvider;
        /**
         * The type alone does not say what the Boolean values in this flow mean, so consumers
         * depend on which field they read rather than on the type.
         */
        private Provider<Flow<Boolean>> booleanFlowProvider;
        private Provider<AccessControlRepository> accessControlRepositoryProvider;
        private Provider<images.ImageSource> imageSourceProvider4;
        private Provider<api.BuildingApi> buildingApiProvider;
        private Provider<notification.NotificationService> notificationServiceProvider;
        private Provider<RealTokenService> realTokenServiceProvider;
        private Provider<Set<images.ImageSource>> setOfImageSourceProvider;
        private Provider<co.qualerex.checkin.CheckInService> checkInServiceProvider;
        private Provider<analytics.AnalyticsTracker> analyticsTrackerProvider;
        private Provider<Set<co.qualerex.identity.IdentityListener>> setOfIdentityListenerProvider;
        private Provider<Set<images.ImageSource>> setOfImageSourceProvider2;
        private Provider<co.qualerex.mobilecheckin.MobileCheckInService> mobileCheckInServiceProvider;
        private Provider<bluetooth.BluetoothScanner> bluetoothScannerProvider;
        private Provider<account.AccountRepository> accountRepositoryProvider;
        private Provider<images.ImageRegistry> imageRegistryProvider;
        private Provider<co.qualerex.site.SiteService> siteServiceProvider;
        private Provider<com.squareup.moshi.Moshi> moshiProvider;
        private Provider<account.AccountService> accountServiceProvider;
        private Provider<location.LocationService> locationServiceProvider;
        private Provider<auth.AuthService> authServiceProvider;
        private Provider<okhttp3.i_2> okHttpInterceptorProvider;
        private Provider<api.InvitationApi> invitationApiProvider;
        private Provider<location.LocationPermissionChecker> locationPermissionCheckerProvider;
        private Provider<onboarding.OnboardingService> onboardingServiceProvider;
        private Provider<ClockProvider> clockProviderProvider;
        private Provider<api.SiteApi> siteApiProvider;
        private Provider<io.reactivex.r_2<Invitation>> invitationObservableProvider;
        private Provider<accessibility.AccessibilitySettings> accessibilitySettingsProvider;
        private Provider<diagnostics.DiagnosticsStore> diagnosticsStoreProvider;
        private Provider<GeofenceSettings> geofenceSettingsProvider;
        private Provider<co.qualerex.invitations.InvitationRepository> invitationRepositoryProvider;
        private Provider<network.auth.AuthApi> authApiProvider;
        private Provider<feedback.FeedbackRepository> feedbackRepositoryProvider;
        private Provider<PassManager> passManagerProvider;
        private Provider<Set<io.reactivex.a_2>> setOfRxTaskProvider;
        private Provider<co.qualerex.api.ApiClient> apiClientProvider;
        private Provider<feedback.FeedbackService> feedbackServiceProvider;
        private Provider<co.qualerex.location.LocationTracker> locationTrackerProvider;
        /**
         * The five Object-typed binding providers give callers no compile-time type. A consumer
         * must cast the value, so a wrong cast fails only at run time with ClassCastException.
         */
        private Provider<Object> bindingProvider;
        private Provider<co.qualerex.approvals.ApprovalRepository> approvalRepositoryProvider;
        private Provider<booking.BookingRepository> bookingRepositoryProvider;
        private Provider<reminders.ReminderRepository> reminderRepositoryProvider;
        private Provider<Object> bindingProvider2;
        private Provider<co.qualerex.AppInitializer> appInitializerProvider;
        private Provider<contacts.ContactRepository> contactRepositoryProvider;
        private Provider<emergency.EmergencyAlertRepository> emergencyAlertRepositoryProvider;
        private Provider<Object> bindingProvider3;
        private Provider<Object> bindingProvider4;
        private Provider<DeviceType> deviceTypeProvider;
        private Provider<app.api.CheckInApi> checkInApiProvider;
        private Provider<Object> bindingProvider5;
        private Provider<co.qualerex.mobilecheckin.MobileCheckInRepository> mobileCheckInRepositoryProvider;
        private Provider<booking.BookingService> bookingServiceProvider;
        private Provider<evacuation.EvacuationService> evacuationServiceProvider;
        /**
         * Holds prioritized startup callbacks. prioritizedOfFunction0OfUnit below builds one value
         * of the matching element type.
         */
        private Provider<Set<startup.Prioritized<Function0<Unit>>>> setOfPrioritizedFunction0Provider;
        private Provider<co.qualerex.identity.IdentityService> identityServiceProvider;
        private Provider<api.AccountApi> accountApiProvider;
        private Provider<account.AccountSyncer> accountSyncerProvider;
        /**
         * Unlike setOfPrioritizedFunction0Provider, these callbacks carry no priority wrapper.
         * setOfFunction0Provider2 is a second, separate set of the same type.
         */
        private Provider<Set<Function0<Unit>>> setOfFunction0Provider;
        private Provider<maps.MapRenderer> mapRendererProvider;
        private Provider<booking.BookingStore> bookingStoreProvider;
        private Provider<bluetooth.BluetoothController> bluetoothControllerProvider;
        private Provider<onboarding.OnboardingRepository> onboardingRepositoryProvider;
        private Provider<contacts.ContactService> contactServiceProvider;
        private Provider<accesslog.AccessLogRepository> accessLogRepositoryProvider;
        private Provider<GeofenceClient> geofenceClientProvider;
        private Provider<co.qualerex.AppLifecycleObserver> appLifecycleObserverProvider;
        private Provider<api.ProfileApi> profileApiProvider;
        private Provider<contacts.ContactSyncer> contactSyncerProvider;
        private Provider<co.qualerex.AppForegroundTracker> appForegroundTrackerProvider;
        private Provider<account.AccountSession> accountSessionProvider;
        private Provider<widgets.WidgetRepository> widgetRepositoryProvider;
        private Provider<net.NetworkClient> networkClientProvider2;
        private Provider<reminders.ReminderScheduler> reminderSchedulerProvider;
        private Provider<PassRepository> passRepositoryProvider;
        private Provider<lockers.LockerService> lockerServiceProvider;
        private Provider<diagnostics.DiagnosticsLogger> diagnosticsLoggerProvider;
        private Provider<co.qualerex.location.geofence.GeofenceStore> geofenceStoreProvider;
        private Provider<Set<Function0<Unit>>> setOfFunction0Provider2;
        private Provider<co.qualerex.profile.ProfileRepository> profileRepositoryProvider;
        private Provider<co.qualerex.api.auth.AuthSessionStore> authSessionStoreProvider;
        private Provider<co.qualerex.location.geofence.GeofenceScheduler> geofenceSchedulerProvider;
        private Provider<banners.BannerRepository> bannerRepositoryProvider;
        private Provider<LocalVerifyMobileTimerService> localVerifyMobileTimerServiceProvider;
        private Provider<co.qualerex.api.auth.AuthClient> authClientProvider;
        private Provider<co.qualerex.location.geofence.GeofenceTransitionHandler> geofenceTransitionHandlerProvider;
        private Provider<co.qualerex.accesscontrol.AccessControlStore> accessControlStoreProvider;
        private Provider<co.qualerex.api.auth.TokenRefresher> tokenRefresherProvider;
        private Provider<co.qualerex.location.geofence.GeofenceBroadcaster> geofenceBroadcasterProvider;
        private Provider<ConfigService> configServiceProvider;
        private Provider<RealUserTokenStore> realUserTokenStoreProvider;
        private Provider<co.qualerex.location.geofence.GeofencePermissions> geofencePermissionsProvider;
        private Provider<RealDisplayStore> realDisplayStoreProvider;
        private Provider<co.qualerex.api.auth.AuthenticationManager> authenticationManagerProvider;
        private Provider<co.qualerex.location.geofence.GeofenceRepository> geofenceRepositoryProvider;
        private Provider<keys.KeyValidator> keyValidatorProvider;
        private Provider<co.qualerex.api.auth.AuthEventBus> authEventBusProvider;
        private Provider<account.AccountStore> accountStoreProvider;
        private Provider<RealPermissionService> realPermissionServiceProvider;
        private Provider<net.NetworkClient> networkClientProvider3;
        private Provider<co.qualerex.location.geofence.GeofenceNotifier> geofenceNotifierProvider;
        /**
         * The second set of suspend tasks, with an element type identical to
         * setOfSuspendTaskProvider. The SuspendTask helpers below each return one task of this
         * element type.
         */
        private Provider<Set<tasks.SuspendTask<Continuation<? super Unit>, Object>>> setOfSuspendTaskProvider2;
        private Provider<api.LocationApi> locationApiProvider;
        private Provider<GeofenceEventHandler> geofenceEventHandlerProvider;
        private Provider<co.qualerex.identity.IdentitySyncer> identitySyncerProvider;
        private Provider<SiteRepository> siteRepositoryProvider;
        private Provider<GeofenceExitHandler> geofenceExitHandlerProvider;
        private Provider<TokenStore> tokenStoreProvider;
        private Provider<co.qualerex.site.SiteSelection> siteSelectionProvider;
        private Provider<co.qualerex.location.geofence.GeofenceEntryHandler> geofenceEntryHandlerProvider;
        private Provider<UserApi> userApiProvider;
        /**
         * A field initializer runs before the constructor body, so this self-reference is already
         * non-null when the initialization steps run. The root can then be handed on in the same
         * way child components hand on their ancestors.
         */
        private final SingletonComponentImpl singletonComponentImpl = this;
        /**
         * Module fields are final and assigned exactly once in the constructor. Helpers such as
         * prioritizedOfFunction0OfUnit read them at call time, not at construction.
         */
        private final core.AppModule appModule;
        private final ApplicationContextModule applicationContextModule;
        private final auth.AuthModule authModule;
        private final context.ContextModule2 contextModule2;
        private final dispatch.DispatcherModule dispatcherModule;
        private final device.DeviceModule deviceModule;
        private final bluetooth.BluetoothModule2 bluetoothModule2;
        private final co.qualerex.invitations.InvitationModule2 invitationModule2;
        private final co.qualerex.location.geofence.GeofenceModule2 geofenceModule2;
        private final navigation.NavigationModule2 navigationModule2;
        private final SiteModule2 siteModule2;
        private final account.IdentityModule identityModule;
        private final modules.HealthyBuildingModule healthyBuildingModule;
        private final modules.FragmentModule2 fragmentModule2;
        private final checkin.CheckinModule checkinModule;
        private final images.GlideModule glideModule;
        private final co.qualerex.directmessage.DirectMessageModule2 directMessageModule2;
        private final cache.CacheModule cacheModule;
        private final location.LocationModule2 locationModule2;
        private final CheckInModule2 checkInModule2;
        private final co.qualerex.AppStateModule2 appStateModule2;
        private final cache.HttpCacheModule2 httpCacheModule2;
        private final PassServiceModule passServiceModule;
        private final notification.NotificationChannelModule notificationChannelModule;
        private final co.qualerex.AppModule2 appModule2;
        private final co.qualerex.UserModule2 userModule2;
        private final AccessModule2 accessModule2;
        private final account.ConnectivityModule2 connectivityModule2;
        private final co.qualerex.LifecycleModule2 lifecycleModule2;
        private final work.WorkModule2 workModule2;
        private final email.EmailModule2 emailModule2;

        /**
         * Receives the modules in the builder's argument order. It stores all of them before
         * calling the two initialization steps with the same argument list.
         */
        private SingletonComponentImpl(co.qualerex.AppModule2 appModule2, auth.AuthModule authModule,
                device.DeviceModule deviceModule, modules.HealthyBuildingModule healthyBuildingModule,
                co.qualerex.AppStateModule2 appStateModule2, ApplicationContextModule applicationContextModule,
                co.qualerex.LifecycleModule2 lifecycleModule2, cache.HttpCacheModule2 httpCacheModule2,
                checkin.CheckinModule checkinModule, co.qualerex.UserModule2 userModule2,
                dispatch.DispatcherModule dispatcherModule, bluetooth.BluetoothModule2 bluetoothModule2,
                co.qualerex.directmessage.DirectMessageModule2 directMessageModule2, work.WorkModule2 workModule2,
                context.ContextModule2 contextModule2, AccessModule2 accessModule2,
                co.qualerex.location.geofence.GeofenceModule2 geofenceModule2, cache.CacheModule cacheModule,
                location.LocationModule2 locationModule2, co.qualerex.invitations.InvitationModule2 invitationModule2,
                account.IdentityModule identityModule, account.ConnectivityModule2 connectivityModule2,
                notification.NotificationChannelModule notificationChannelModule, CheckInModule2 checkInModule2,
                PassServiceModule passServiceModule, email.EmailModule2 emailModule2,
                navigation.NavigationModule2 navigationModule2, images.GlideModule glideModule,
                modules.FragmentModule2 fragmentModule2, SiteModule2 siteModule2, core.AppModule appModule) {
            // All module fields are assigned before either initialization call, so anything those
            // steps read from module fields is already set.
            this.appModule = appModule;
            this.applicationContextModule = applicationContextModule;
            this.authModule = authModule;
            this.contextModule2 = contextModule2;
            this.dispatcherModule = dispatcherModule;
            this.deviceModule = deviceModule;
            this.bluetoothModule2 = bluetoothModule2;
            this.invitationModule2 = invitationModule2;
            this.geofenceModule2 = geofenceModule2;
            this.navigationModule2 = navigationModule2;
            this.siteModule2 = siteModule2;
            this.identityModule = identityModule;
            this.healthyBuildingModule = healthyBuildingModule;
            this.fragmentModule2 = fragmentModule2;
            this.checkinModule = checkinModule;
            this.glideModule = glideModule;
            this.directMessageModule2 = directMessageModule2;
            this.cacheModule = cacheModule;
            this.locationModule2 = locationModule2;
            this.checkInModule2 = checkInModule2;
            this.appStateModule2 = appStateModule2;
            this.httpCacheModule2 = httpCacheModule2;
            this.passServiceModule = passServiceModule;
            this.notificationChannelModule = notificationChannelModule;
            this.appModule2 = appModule2;
            this.userModule2 = userModule2;
            this.accessModule2 = accessModule2;
            this.connectivityModule2 = connectivityModule2;
            this.lifecycleModule2 = lifecycleModule2;
            this.workModule2 = workModule2;
            this.emailModule2 = emailModule2;
            // initializeCoreBindings runs first and initializeExtraBindings follows, so anything
            // the second step needs from the first is already in place. Both receive the full
            // module list in constructor order.
            initializeCoreBindings(appModule2, authModule, deviceModule, healthyBuildingModule, appStateModule2,
                    applicationContextModule, lifecycleModule2, httpCacheModule2, checkinModule, userModule2,
                    dispatcherModule, bluetoothModule2, directMessageModule2, workModule2, contextModule2,
                    accessModule2, geofenceModule2, cacheModule, locationModule2, invitationModule2, identityModule,
                    connectivityModule2, notificationChannelModule, checkInModule2, passServiceModule, emailModule2,
                    navigationModule2, glideModule, fragmentModule2, siteModule2, appModule);
            // Second initialization step. Its argument list is identical to the one above and must
            // change in step with it.
            initializeExtraBindings(appModule2, authModule, deviceModule, healthyBuildingModule, appStateModule2,
                    applicationContextModule, lifecycleModule2, httpCacheModule2, checkinModule, userModule2,
                    dispatcherModule, bluetoothModule2, directMessageModule2, workModule2, contextModule2,
                    accessModule2, geofenceModule2, cacheModule, locationModule2, invitationModule2, identityModule,
                    connectivityModule2, notificationChannelModule, checkInModule2, passServiceModule, emailModule2,
                    navigationModule2, glideModule, fragmentModule2, siteModule2, appModule);
        }

        /**
         * Builds one prioritized startup callback from healthyBuildingModule and three schedulers.
         * Each call calls the factory again and calls get() on all three providers, and nothing
         * here caches the result.
         */
        private startup.Prioritized<Function0<Unit>> prioritizedOfFunction0OfUnit() {
            // Java evaluates these arguments left to right, so the order is schedulerProvider,
            // then schedulerProvider2, then schedulerProvider3. The three share a type, so a
            // reordered argument still compiles while passing the wrong scheduler.
            return modules.HealthyBuildingTaskFactory.provideTask(healthyBuildingModule, schedulerProvider.get(),
                    schedulerProvider2.get(), schedulerProvider3.get());
        }

        /**
         * Wraps the access-control service in a suspend task. It reads the same provider as
         * accessControlState, so both see whatever instance that provider returns.
         */
        private tasks.SuspendTask<Continuation<? super Unit>, Object> accessControlSyncTask() {
            return co.qualerex.accesscontrol.AccessControlSyncTaskFactory.provideSyncTask(realAccessControlServiceProvider.get());
        }

        /**
         * Builds a navigator from two static destination factories, the main destination first and
         * the site dashboard second. It reads no provider field, so it does not depend on the
         * initialization steps having run.
         */
        private co.qualerex.accesscontrol.AccessControlNavigator accessControlNavigator() {
            return launcher.AccessControlNavigatorFactory.provideNavigator(
                    co.qualerex.mobile.main.MainDestinationFactory.provideDestination(),
                    co.qualerex.sitedashboard.SiteDashboardDestinationFactory.provideDestination());
        }

        /**
         * Combines the identity repository, key validator and device type into one suspend task.
         * Values are fetched left to right, and if any of those provider fields is still null,
         * NullPointerException is thrown before the factory runs.
         */
        private tasks.SuspendTask<Continuation<? super Unit>, Object> webSessionTask() {
            return co.qualerex.web.WebSessionTaskFactory.provideTask(identityRepositoryProvider.get(),
                    keyValidatorProvider.get(), deviceTypeProvider.get());
        }

        /**
         * Turns the identity syncer into a suspend task. Each call fetches the syncer again
         * through its provider.
         */
        private tasks.SuspendTask<Continuation<? super Unit>, Object> identitySyncTask() {
            return co.qualerex.identity.IdentitySyncTaskFactory.provideSyncTask(identitySyncerProvider.get());
        }

        /**
         * Derives access-control state from the same service that accessControlSyncTask uses,
         * through realAccessControlServiceProvider.
         */
        private co.qualerex.accesscontrol.AccessControlState accessControlState() {
            return co.qualerex.accesscontrol.AccessControlStateFactory.provideState(realAccessControlServiceProvider.get());
        }

        /**
         * Wraps the schedule service in a suspend task. Like the other task helpers, it calls the
         * factory on every invocation.
         */
        private tasks.SuspendTask<Continuation<? super Unit>, Object> scheduleSyncTask() {
            return schedules.ScheduleSyncTaskFactory.provideSyncTask(scheduleServiceProvider.get());
        }
    }
}
