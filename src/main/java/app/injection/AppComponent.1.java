/*
 * Wires the application's object graph by hand, in the shape Dagger and Hilt generate. Two small
 * builders each gather the one input their component needs and reject nulls. They pass the
 * singleton component down as a parent, and for activities the retained component too.
 * SingletonComponentImpl keeps shared bindings behind Provider fields and module instances behind
 * final fields. Its private methods combine these into new objects at each call, and some call one
 * another: startupInitializer() pulls in workerFactory(), which pulls in workerProviders(). The
 * inject methods fill fields of receivers and of the application that Android creates, then return
 * the same instance.
 */
package app.injection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.Vibrator;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.work.ListenableWorker;

import app.api.AccessControlRepository;
import app.api.ApiInterceptorModule;
import app.api.ApiRequestModule;
import app.api.AuthRetrofitBuilderFactory;
import app.api.RetrofitBuilderFactory;
import app.api.RetrofitConfigModule;
import app.invitations.ReminderModule;
import app.origo.coroutines.CallMessageSyncer;
import app.origo.coroutines.VibrationSyncer;

import co.qualerex.NotificationChannels;
import co.qualerex.api.Invitation;
import co.qualerex.boot.BootReceiver;
import co.qualerex.identity.IdentityRepository;
import co.qualerex.identity.IdentityTokenFactory;
import co.qualerex.identity.RealTokenService;
import co.qualerex.incoming.DisableNotificationReceiver;
import co.qualerex.invitations.InvitationAlarmReceiver;
import co.qualerex.localsettings.RealLocalSettingsService;
import co.qualerex.location.ProvidersChangedReceiver;
import co.qualerex.location.geofence.GeofenceClient;
import co.qualerex.location.geofence.GeofenceMonitor;
import co.qualerex.location.geofence.GeofenceReceiver;
import co.qualerex.pass.PassController;
import co.qualerex.pass.PassManager;
import co.qualerex.pass.PassSyncer;
import co.qualerex.permissions.RealPermissionService;
import co.qualerex.pro.SineProApplication;
import co.qualerex.push.Message;
import co.qualerex.scheduling.SchedulingAlarmReceiver;
import co.qualerex.site.ExitSiteReminderBroadcastReceiver;
import co.qualerex.site.SiteVisitTracker;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import app.injection.ActivityComponentBuilder;
import app.injection.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.time.Clock;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import timber.log.Timber;

// Application dependency graph: component builders and the application-wide component.
public final class AppComponent {

  /**
   * Builder for one activity component. It carries the singleton and retained components it was
   * made with, so the ActivityCImpl it builds resolves shared bindings through those parents
   * instead of making its own.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    /**
     * Stays null until activity(...) runs. build() checks it, which makes it the builder's only
     * required input.
     */
    private Activity activity;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedCImpl activityRetainedComponent;

    private ActivityCBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // checkNotNull throws NullPointerException here for a null activity. A later build()
      // therefore never sees a builder that looks complete but holds null.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AppActivityComponent build() {
      // Throws IllegalStateException when activity(...) was never called, so the required order is
      // activity(...) first, then build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each build() makes a new ActivityCImpl. Two calls on one builder give two separate
      // activity components over the same Activity.
      return new ActivityCImpl(singletonComponent, activityRetainedComponent, activity);
    }
  }

  /**
   * Builder for the activity-retained component. Its only parent is the singleton component, and
   * it needs a SavedStateHandleHolder before build().
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder savedStateHandleHolder;
    private final SingletonComponentImpl singletonComponent;

    private ActivityRetainedCBuilder(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public AppActivityRetainedComponent build() {
      // Same guard as in the activity builder. Without savedStateHandleHolder(...) first, build()
      // throws IllegalStateException instead of making a component with no holder.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonComponent, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with NullPointerException rather than later, at build().
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }
  }

  /**
   * Application-wide graph. Shared objects come through the Provider fields below. Module objects
   * are final fields handed to static create methods. The private methods assemble their results
   * on demand and store nothing in fields themselves.
   */
  private static final class SingletonComponentImpl extends LocationAwareLoader {
    /**
     * Provider fields are read with get() only inside the methods that need them. A binding is
     * therefore requested when such a method runs, not when this component is constructed.
     */
    private Provider<co.qualerex.site.SiteNotificationState> siteNotificationStateProvider;
    private Provider<co.qualerex.location.geofence.GeofenceRegistrar> geofenceRegistrarProvider;
    private Provider<app.scheduling.ScheduleStore> scheduleStoreProvider;
    private Provider<co.qualerex.scheduling.ScheduleCoordinator> scheduleCoordinatorProvider;
    private Provider<app.cache.EntityCache<Invitation>> invitationCacheProvider;
    private Provider<Set<Function1<Continuation<? super Unit>, Object>>> startupTasksProvider;
    private Provider<Set<Application.ActivityLifecycleCallbacks>> activityLifecycleCallbacksProvider;
    private Provider<app.push.PushMessageBus> pushMessageBusProvider;
    private Provider<app.crashlytics.CrashReporter.Factory> crashReporterFactoryProvider;
    private Provider<app.events.EventSink> eventSinkProvider;
    private Provider<Clock> clockProvider;
    private Provider<AccessControlRepository> accessControlRepositoryProvider;
    private Provider<IdentityRepository> identityRepositoryProvider;
    private Provider<com.selbevia.origo.api.f_2> origoClientProvider;
    /**
     * Three separate AnalyticsTracker bindings of one type. settingsSources() adds all three to
     * one set, after the multibound ones.
     */
    private Provider<app.analytics.AnalyticsTracker> firstAnalyticsTrackerProvider;
    private Provider<CallMessageSyncer> callMessageSyncerProvider;
    private Provider<app.eventbus.AppEventBus> eventBusProvider;
    private Provider<app.analytics.AnalyticsTracker> secondAnalyticsTrackerProvider;
    private Provider<app.credentials.CredentialStore> credentialStoreProvider;
    private Provider<app.analytics.AnalyticsTracker> thirdAnalyticsTrackerProvider;
    private Provider<GeofenceMonitor> geofenceMonitorProvider;
    private Provider<CoroutineExceptionHandler> exceptionHandlerProvider;
    private Provider<CoroutineScope> appScopeProvider;
    private Provider<RealLocalSettingsService> localSettingsServiceProvider;
    private Provider<CoroutineScope> backgroundScopeProvider;
    private Provider<app.analytics.Analytics> analyticsProvider;
    private Provider<NotificationChannels> notificationChannelsProvider;
    private Provider<app.store.NotificationStoreSource> notificationStoreSourceProvider;
    private Provider<Flow<Boolean>> enabledFlowProvider;
    private Provider<app.notifications.NotificationFactory> notificationFactoryProvider;
    private Provider<RealTokenService> tokenServiceProvider;
    private Provider<app.push.PushEventStore> pushEventStoreProvider;
    private Provider<Moshi> moshiProvider;
    private Provider<app.invitations.InvitationRepository> invitationRepositoryProvider;
    private Provider<app.store.NotificationSettingsSource> notificationSettingsSourceProvider;
    private Provider<co.qualerex.invitations.InvitationScheduler> invitationSchedulerProvider;
    /**
     * Source of the PassController used by several methods: the pass lifecycle callbacks, the pass
     * sync task, the exit-site receiver injection, the geofence transition handler and the
     * analytics initializer. Each calls get() at the moment it builds its result.
     */
    private Provider<PassController> passBridge;
    private Provider<co.qualerex.location.VisitedSites> visitedSitesProvider;
    /**
     * Worker factories typed as Object. workerProviders() casts these four to raw
     * javax.inject.Provider so they fit the map type that HiltWorkerFactory takes.
     */
    private Provider<Object> bootWorkerFactoryProvider;
    private Provider<Object> geofenceMaintenanceWorkerFactoryProvider;
    private Provider<app.account.AccountStore> accountStoreProvider;
    private Provider<Object> geofenceTransitionsWorkerFactoryProvider;
    private Provider<Object> visitProcessIdlerFactoryProvider;
    private Provider<app.auth.AuthSessionStore> authSessionStoreProvider;
    /**
     * The startup collections stay providers. startupCoordinator() passes the ordered
     * initializers, initializers, startup tasks and lifecycle callbacks on without calling get()
     * on any of them.
     */
    private Provider<Set<app.startup.OrderedInitializer<Function0<Unit>>>> orderedInitializersProvider;
    /**
     * sessionStartTask() wraps this in DoubleCheck.lazy, so the set is requested only when that
     * Lazy is first read.
     */
    private Provider<Set<Function0<Unit>>> sessionCallbacksProvider;
    private Provider<app.logging.LogStore> logStoreProvider;
    private Provider<app.attestation.AttestationClient> attestationClientProvider;
    private Provider<GeofenceClient> geofenceClientProvider;
    private Provider<app.account.AccountTokenStore> accountTokenStoreProvider;
    private Provider<co.qualerex.AppState> appStateProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<app.store.PreferencesSource> preferencesSourceProvider;
    private Provider<Set<Function0<Unit>>> initializersProvider;
    private Provider<app.build.BuildInfo> buildInfoProvider;
    private Provider<co.qualerex.accesscontrol.AccessControlRefresher> accessControlRefresherProvider;
    private Provider<app.location.LocationPreferences> locationPreferencesProvider;
    private Provider<RealPermissionService> permissionServiceProvider;
    private Provider<OkHttpClient> authOkHttpClientProvider;
    private Provider<co.qualerex.site.SiteService> siteServiceProvider;
    /**
     * Module instances fixed for the component's life. The static create methods receive them
     * alongside provider values; for example, every Android system service below takes
     * systemServiceModule together with the Application.
     */
    private final app.work.WorkModule workModule;
    private final ApplicationContextModule applicationContextModule;
    private final app.analytics.AnalyticsModule analyticsModule;
    private final app.system.SystemServiceModule systemServiceModule;
    private final co.qualerex.invitations.InvitationsModule invitationsModule;
    private final co.qualerex.location.geofence.GeofenceModule geofenceModule;
    private final app.preferences.PreferencesModule preferencesModule;
    private final SiteVisitTracker siteModule;
    private final app.push.PushModule pushModule;
    private final co.qualerex.directmessage.DirectMessageModule directMessageModule;
    private final PassSyncer passSyncer;
    private final co.qualerex.AppModule appModule;
    private final app.passstate.PassStateModule passStateModule;
    private final PassManager passManager;
    private final app.notifications.NotificationsModule notificationsModule;
    private final app.workerbinding.WorkerBindingModule workerBindingModule;

    /**
     * Wraps a freshly built AccessControlManager in a suspend task. accessControlManager() uses
     * new, so two calls give two tasks over two managers.
     */
    private Function1<Continuation<? super Unit>, Object> accessControlTask() {
      return co.qualerex.accesscontrol.AccessControlTaskFactory.create(accessControlManager());
    }

    /**
     * Activity callbacks built from the pass manager module and the current PassController. A new
     * callbacks object is made per call.
     */
    private Application.ActivityLifecycleCallbacks passLifecycleCallbacks() {
      return co.qualerex.pass.PassLifecycleCallbacks.create(passManager, passBridge.get());
    }

    private Application.ActivityLifecycleCallbacks lifecycleObserverCallbacks() {
      return app.eventbus.EventBusLifecycleCallbacks.create(eventBusProvider.get());
    }

    /**
     * Suspend task over a new CallAttentionSyncer. syncRequestFactory() builds it from the enabled
     * flow, the permission checker and the shared call message syncer.
     */
    private Function1<Continuation<? super Unit>, Object> syncStartupTask() {
      return app.origo.coroutines.SyncStartupTask.create(syncRequestFactory());
    }

    private Application.ActivityLifecycleCallbacks permissionLifecycleCallbacks() {
      return co.qualerex.permissions.PermissionLifecycleCallbacks.create(permissionServiceProvider.get());
    }

    /**
     * Ordered initializer built from the work module, the Application and workerFactory(). It is
     * the only caller of workerFactory() in this class, so the worker-name map reaches startup
     * through this path alone.
     */
    private app.startup.OrderedInitializer<Function0<Unit>> startupInitializer() {
      return app.work.StartupInitializer.create(workModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          workerFactory());
    }

    private Function1<Continuation<? super Unit>, Object> attendanceSyncTask() {
      return app.origo.coroutines.AttendanceSyncTask.create(attendanceSyncer());
    }

    /**
     * Each Android system-service method below has this shape: systemServiceModule plus the
     * Application go to a per-service provider class. This component caches none of them, so every
     * call goes through the provider class again.
     */
    private ActivityManager activityManagerService() {
      return app.system.ActivityManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Startup hook that gets the Application, the shared log store and the application coroutine
     * scope.
     */
    private Function0<Unit> lifecycleEventHandler() {
      return app.logging.LifecycleEventHandlerFactory.create(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          logStoreProvider.get(), appScopeProvider.get());
    }

    private Function1<Continuation<? super Unit>, Object> locationSyncTask() {
      return app.origo.coroutines.LocationSyncTask.create(hapticSyncer());
    }

    private io.reactivex.a_2 pushRegistration() {
      return app.invitations.PushRegistrationModule.create(invitationsModule, invitationRepositoryProvider.get());
    }

    private Function0<Unit> notificationChannelSetup() {
      return app.notifications.NotificationChannelSetup.create(notificationPublisher());
    }

    private Function1<Continuation<? super Unit>, Object> passSyncTask() {
      return co.qualerex.pass.PassSyncTaskFactory.create(passBridge.get());
    }

    private AlarmManager alarmManagerService() {
      return app.system.AlarmManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private Function0<Unit> notificationDispatcher() {
      // Makes a fresh NotificationManager lookup through notificationManagerService() and pairs it
      // with the shared identity repository and app state.
      return app.notifications.NotificationRegistrar.create(notificationsModule, notificationManagerService(),
          identityRepositoryProvider.get(), appStateProvider.get());
    }

    private Function1<Continuation<? super Unit>, Object> deviceStateTask() {
      return app.device.DeviceStateTaskFactory.create(deviceStateMonitor());
    }

    /**
     * Unlike the system services, this goes through preferencesModule. The Application is still
     * the context it is made from.
     */
    private SharedPreferences sharedPreferencesService() {
      return app.preferences.SharedPreferencesProvider.create(preferencesModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private Function0<Unit> originoSyncTask() {
      return app.origo.coroutines.CompletionAction.create(origoClientProvider.get());
    }

    private app.store.SettingsStore notificationStore() {
      return app.store.NotificationStoreFactory.create(notificationStoreSourceProvider.get());
    }

    /**
     * Builds a new AttestationInterceptor from the attestation client and the account token store.
     * authHeaderInterceptors() appends it after the auth interceptors.
     */
    private app.attestation.AttestationInterceptor jsonSerializer() {
      return new app.attestation.AttestationInterceptor(attestationClientProvider.get(),
          accountTokenStoreProvider.get());
    }

    private Function0<Unit> sessionUpdater() {
      return app.session.SessionUpdater.create(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          identityRepositoryProvider.get(), appScopeProvider.get());
    }

    /**
     * The expected size of 2 is only a capacity hint, since addAll may add any number of default
     * policies. ImmutableSet keeps the first of two equal entries, so a syncer equal to a default
     * policy would appear once. syncCoordinator() makes a new DirectMessageSyncer at every call of
     * this method.
     */
    private Set<co.qualerex.accesscontrol.AccessControlPolicy> accessControlPolicies() {
      return ImmutableSet.<co.qualerex.accesscontrol.AccessControlPolicy>builderWithExpectedSize(2)
          .addAll(co.qualerex.accesscontrol.DefaultAccessPolicy.create())
          .add(syncCoordinator())
          .build();
    }

    /**
     * New manager per call, built from the enabled flow, the credential store, build info,
     * resources and a freshly created access-control state.
     */
    private co.qualerex.accesscontrol.AccessControlManager accessControlManager() {
      return new co.qualerex.accesscontrol.AccessControlManager(enabledFlowProvider.get(), credentialStoreProvider.get(),
          buildInfoProvider.get(), getResources(), createAccessControlState());
    }

    private Function0<Unit> webRouteInitializer() {
      return co.qualerex.web.WebRouteFactory.create(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * The capacity hint of 4 counts the multibound contribution as one entry, plus the three
     * tracker providers. The set iterates in insertion order, so multibound trackers come first.
     */
    private Set<app.analytics.AnalyticsTracker> settingsSources() {
      return ImmutableSet.<app.analytics.AnalyticsTracker>builderWithExpectedSize(4)
          .addAll(app.analytics.AnalyticsSetBinding.create(analyticsModule))
          .add(firstAnalyticsTrackerProvider.get())
          .add(secondAnalyticsTrackerProvider.get())
          .add(thirdAnalyticsTrackerProvider.get())
          .build();
    }

    private BluetoothManager bluetoothManagerService() {
      return app.system.BluetoothManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private Function1<Continuation<? super Unit>, Object> accessControlRefreshTask() {
      return co.qualerex.accesscontrol.AccessControlRefreshModule.create(accessControlRefresherProvider.get());
    }

    /**
     * Ten expected entries. The set iterates in the order added here, and equal handlers collapse
     * to the first one. Every create(...) runs again on each call, and notificationPublisher()
     * calls this once for each publisher it makes.
     */
    private Set<app.notifications.NotificationActionHandler> notificationHandlers() {
      return ImmutableSet.<app.notifications.NotificationActionHandler>builderWithExpectedSize(10)
          .add(co.qualerex.accesscontrol.AccessControlBinding.create())
          .add(app.passstate.PassStateBinding.create(passStateModule))
          .addAll(app.notifications.NotificationSubscriberBinding.create())
          .add(co.qualerex.directmessage.DirectMessageBinding.create(directMessageModule))
          .add(co.qualerex.location.geofence.GeofenceBinding.create(geofenceModule))
          .add(ReminderModule.create(invitationsModule))
          .add(co.qualerex.pass.PassNotificationBinding.create(passSyncer))
          .add(co.qualerex.pass.PassEventBinding.create(passManager))
          .add(app.scheduling.ScheduleWorkerBinding.create())
          .addAll(co.qualerex.site.SiteAccountsProvider.provideAccounts(siteModule))
          .build();
    }

    private CameraManager cameraManagerService() {
      return app.system.CameraManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Member injection: Android creates the receiver, this method sets its event sink, then hands
     * back the same instance.
     */
    private BootReceiver injectBootReceiver(BootReceiver instance) {
      app.boot.BootReceiverInjector.inject(instance, eventSinkProvider.get());
      return instance;
    }

    /**
     * Seven expected functions, each configuring a Moshi.Builder. ImmutableSet keeps them in the
     * order listed here.
     */
    private Set<Function1<Moshi.Builder, Unit>> jsonAdapterFactories() {
      return ImmutableSet.<Function1<Moshi.Builder, Unit>>builderWithExpectedSize(7)
          .add(app.api.ApiAdaptersModule.create())
          .add(app.api.ApiTypesModule.create())
          .add(app.api.ApiDatesModule.create())
          .addAll(app.json.MoshiCallbacksModule.provideMoshiCallbacks())
          .add(ApiRequestModule.create())
          .add(app.api.ApiErrorsModule.create())
          .add(ApiInterceptorModule.create())
          .build();
    }

    /**
     * Each call makes a new publisher, with a new NotificationManager lookup and a new handler set
     * from notificationHandlers().
     */
    private app.notifications.NotificationPublisher notificationPublisher() {
      return new app.notifications.NotificationPublisher(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          notificationManagerService(), notificationHandlers());
    }

    /**
     * Injects the analytics object through setCallback and the site notification state through
     * setEventSink. Both are taken from their providers when the receiver arrives.
     */
    private DisableNotificationReceiver injectDisableNotificationReceiver(
        DisableNotificationReceiver instance) {
      app.injection.ReceiverInjections.setCallback(instance, analyticsProvider.get());
      app.injection.ReceiverInjections.setEventSink(instance, siteNotificationStateProvider.get());
      return instance;
    }

    /**
     * Two expected builder customizers: the multibound ones first, then
     * notificationActionHandler(), which is made from the application Context.
     */
    private Set<Function1<NotificationCompat.Builder, Unit>> notificationActionHandlers() {
      return ImmutableSet.<Function1<NotificationCompat.Builder, Unit>>builderWithExpectedSize(2)
          .addAll(app.notifications.NotificationActionBinding.create())
          .add(notificationActionHandler())
          .build();
    }

    private ClipboardManager clipboardManagerService() {
      return app.system.ClipboardManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Fills four fields of a receiver that Android creates. The callback sink gets a new
     * NotificationFactoryHolder each time; the other three values come from shared providers.
     */
    private ExitSiteReminderBroadcastReceiver injectExitSiteReminderReceiver(
        ExitSiteReminderBroadcastReceiver instance) {
      co.qualerex.site.ExitSiteReminderFieldInjector.injectPassRepository(instance, passBridge.get());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectPreferences(instance, locationPreferencesProvider.get());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectGeofence(instance, geofenceMonitorProvider.get());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectCallbackSink(instance, notificationChannelFactory());
      return instance;
    }

    /**
     * copyOf turns the customizer collection into a set, so a repeated customizer is kept once.
     */
    private Set<Function1<OkHttpClient.Builder, Unit>> httpInterceptors() {
      return ImmutableSet.copyOf(app.http.HttpClientCustomizers.create());
    }

    private Function1<NotificationCompat.Builder, Unit> notificationActionHandler() {
      return NotificationCustomizerFactory.create(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Seven field injections for a receiver that Android creates. Each value is read from its
     * provider at injection time, in the order shown.
     */
    private GeofenceReceiver injectGeofenceReceiver(GeofenceReceiver instance) {
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectPreferences(instance, analyticsProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectPassRepository(instance, geofenceClientProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectVisitedSites(instance, visitedSitesProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectGeofence(instance, geofenceRegistrarProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectEventSink(instance, eventSinkProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectClock(instance, clockProvider.get());
      co.qualerex.location.geofence.GeofenceReceiverInjector.injectTimeSource(instance, backgroundScopeProvider.get());
      return instance;
    }

    /**
     * Same treatment as the HTTP customizers: the collection becomes an immutable set with
     * duplicates collapsed.
     */
    private Set<Function1<Retrofit.Builder, Unit>> retrofitConfigurators() {
      return ImmutableSet.copyOf(RetrofitConfigModule.create());
    }

    private ConnectivityManager connectivityManagerService() {
      return app.system.ConnectivityManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Single-field injections of this kind follow the same rule: the receiver is filled, not
     * created, and then returned.
     */
    private InvitationAlarmReceiver injectInvitationAlarmReceiver(InvitationAlarmReceiver instance) {
      app.invitations.InvitationAlarmInjector.inject(instance, invitationCacheProvider.get());
      return instance;
    }

    private Set<Interceptor> httpClientInterceptors() {
      return ImmutableSet.copyOf(app.http.HttpInterceptors.create());
    }

    private ContentResolver contentResolverService() {
      return app.system.ContentResolverProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private ProvidersChangedReceiver injectProvidersChangedReceiver(
        ProvidersChangedReceiver instance) {
      app.location.ProvidersChangedInjector.inject(instance, geofenceClientProvider.get());
      return instance;
    }

    private Set<JsonAdapter.Factory> jsonAdapters() {
      return ImmutableSet.copyOf(app.json.JsonAdapterFactoriesModule.provideAdapterFactories());
    }

    private app.store.NotificationDao.Holder notificationDaoProvider() {
      return app.store.NotificationDaoFactory.create(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private SchedulingAlarmReceiver injectSchedulingAlarmReceiver(
        SchedulingAlarmReceiver instance) {
      app.scheduling.SchedulingAlarmInjector.inject(instance, scheduleCoordinatorProvider.get());
      return instance;
    }

    /**
     * Timber trees in insertion order: a plain log tree, the crash-reporter tree from
     * passcodeWorkerFactory(), then any trees from LogTreesModule.
     */
    private Set<Timber.Tree> workerFactoryEntries() {
      return ImmutableSet.<Timber.Tree>builderWithExpectedSize(3)
          .add(app.logging.LogTreeFactory.create())
          .add(passcodeWorkerFactory())
          .addAll(app.crash.LogTreesModule.create())
          .build();
    }

    private app.store.SettingsStore preferencesStore() {
      return app.store.PreferencesStoreFactory.create(preferencesSourceProvider.get());
    }

    /**
     * Hands the application a new StartupTaskRunner from startupCoordinator(). That runner holds
     * the startup collections as providers.
     */
    private SineProApplication injectSineProApplication(SineProApplication instance) {
      app.startup.ApplicationInjector.inject(instance, startupCoordinator());
      return instance;
    }

    private Set<app.widget.WidgetModelInfo> appInitTasks() {
      return ImmutableSet.of(app.state.StateWidgetInfoFactory.create());
    }

    private app.store.NotificationSettingsStoreType notificationSettingsStore() {
      return app.store.NotificationSettingsStoreFactory.create(notificationSettingsSourceProvider.get());
    }

    private co.qualerex.api.ApiClient apiClient() {
      // New ApiClient per call, over the shared Moshi instance and an IO dispatcher.
      return new co.qualerex.api.ApiClient(moshiProvider.get(), app.coroutines.IoDispatcherFactory.create());
    }

    /**
     * Only appScopeProvider is resolved while the runner is built. The four startup collections
     * travel as providers, so their members are made when the runner calls get().
     */
    private app.startup.StartupTaskRunner startupCoordinator() {
      return new app.startup.StartupTaskRunner(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          orderedInitializersProvider, initializersProvider, startupTasksProvider,
          activityLifecycleCallbacksProvider, appScopeProvider.get());
    }

    /**
     * The plain and authenticated Retrofit builders differ only in the OkHttp client they take.
     * Both also receive createRetrofit().
     */
    private Retrofit.Builder retrofitBuilder() {
      return RetrofitBuilderFactory.create(okHttpClientProvider.get(), createRetrofit());
    }

    private KeyguardManager keyguardManagerService() {
      return app.system.KeyguardManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Wraps the shared coroutine exception handler in a new holder on each call.
     */
    private app.coroutines.ExceptionHandlerHolder exceptionHandlerHolder() {
      return new app.coroutines.ExceptionHandlerHolder(exceptionHandlerProvider.get());
    }

    private Set<Function1<OkHttpClient.Builder, Unit>> authInterceptors() {
      return ImmutableSet.copyOf(app.auth.AuthClientCustomizers.create());
    }

    private co.qualerex.localsettings.LocalSettingsService localSettingsStore() {
      return co.qualerex.localsettings.LocalSettingsStore.create(localSettingsServiceProvider.get());
    }

    private co.qualerex.identity.TokenSource tokenProvider() {
      return co.qualerex.identity.TokenService.create(tokenServiceProvider.get());
    }

    /**
     * AuthInterceptors contributions go first, then the attestation interceptor from
     * jsonSerializer(). The set iterates in that insertion order.
     */
    private Set<Interceptor> authHeaderInterceptors() {
      return ImmutableSet.<Interceptor>builderWithExpectedSize(2)
          .addAll(app.auth.AuthInterceptors.create())
          .add(jsonSerializer())
          .build();
    }

    private LocationManager locationManagerService() {
      return app.system.LocationManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    /**
     * Timber tree backed by the shared crash reporter factory. workerFactoryEntries() places it
     * second.
     */
    private Timber.Tree passcodeWorkerFactory() {
      return app.crashlytics.CrashlyticsTreeBinding.create(crashReporterFactoryProvider.get());
    }

    private Flow<String> siteNameFlow() {
      return app.auth.AuthTokenFlowFactory.create(authSessionStoreProvider.get());
    }

    private Function0<Unit> appStateTask() {
      return app.appstate.AppStateTaskFactory.create(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private io.reactivex.a_2 geofenceRegistration() {
      return co.qualerex.location.geofence.GeofenceRebuildModule.create(geofenceModule, geofenceClientProvider.get());
    }

    private Function1<GlideBuilder, Unit> glideConfigurator() {
      return app.glide.GlideConfigurator.create(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * DoubleCheck.lazy defers the session callbacks. The set is built on the first Lazy.get() and
     * returned again on later reads of that Lazy. Each call of this method, however, makes a new
     * Lazy.
     */
    private Function0<Unit> sessionStartTask() {
      return co.qualerex.CoroutineCallbackFactory.create(appModule, appStateProvider.get(),
          DoubleCheck.lazy(sessionCallbacksProvider));
    }

    private Function0<Unit> siteSyncTask() {
      return co.qualerex.site.SiteDismissActionProvider.provideDismissAction(siteModule,
          identityRepositoryProvider.get(), siteServiceProvider.get(), backgroundScopeProvider.get());
    }

    private app.http.DeepLinkRouter deepLinkRouter() {
      return new app.http.DeepLinkRouter(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
          app.coroutines.MainDispatcherFactory.create());
    }

    private Function0<Unit> invitationSyncTask() {
      // Builds the invitation sync hook from the invitations module, the shared invitation
      // repository and the invitation scheduler.
      return app.invitations.InvitationSyncTaskFactory.create(invitationsModule,
          invitationRepositoryProvider.get(), invitationSchedulerProvider.get());
    }

    private String packageName() {
      return PackageNameProvider.create(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private app.completion.WorkerBindingCompletion workerExecutor() {
      return app.workerbinding.WorkerBindingFactory.create(workerBindingModule, notificationChannelsProvider.get());
    }

    // Assisted worker factories keyed by the worker's class name.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerProviders() {
      // ImmutableMap.of throws IllegalArgumentException on a repeated key, so each worker class
      // name must appear once. HiltWorkerFactory finds a worker's factory by the class name string
      // it is given, so a renamed worker class needs its key changed here. The raw casts only
      // change the static type.
      return com.google.common.collect.ImmutableMap.of(
            "co.qualerex.boot.BootWorker", (javax.inject.Provider) bootWorkerFactoryProvider,
            "co.qualerex.location.geofence.GeofenceMaintenanceWorker",
            (javax.inject.Provider) geofenceMaintenanceWorkerFactoryProvider,
            "co.qualerex.location.geofence.GeofenceTransitionsWorker",
            (javax.inject.Provider) geofenceTransitionsWorkerFactoryProvider,
            "co.qualerex.location.geofence.VisitProcessIdler", (javax.inject.Provider) visitProcessIdlerFactoryProvider);
    }

    private Retrofit.Builder authRetrofitBuilder() {
      return AuthRetrofitBuilderFactory.create(authOkHttpClientProvider.get(), createRetrofit());
    }

    private Flow<co.qualerex.identity.AuthState> identityFlow() {
      // New identity flow per call. syncCoordinator() gives one to each DirectMessageSyncer it
      // makes.
      return co.qualerex.identity.IdentityFlowSource.create(identityRepositoryProvider.get());
    }

    private co.qualerex.push.PushEventParser pushMessageHandler() {
      return new co.qualerex.push.PushEventParser(moshiProvider.get(), app.coroutines.IoDispatcherFactory.create());
    }

    private Vibrator vibratorService() {
      return app.system.VibratorProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private Flow<co.qualerex.identity.SessionState> sessionFlow() {
      return co.qualerex.identity.SessionFlowSource.create(accountStoreProvider.get());
    }

    private app.notifications.NotificationFactoryHolder notificationChannelFactory() {
      return app.notifications.NotificationFactoryProvider.create(notificationFactoryProvider.get());
    }

    private Flow<Message> messageFlow() {
      return app.push.MessageFlowProvider.create(pushMessageBusProvider.get());
    }

    private NotificationManager notificationManagerService() {
      return app.system.NotificationManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private Flow<app.push.CallEvent<?>> chatEventFlow() {
      return app.push.CallStateFlowProvider.create(pushModule, pushEventStoreProvider.get());
    }

    private app.origo.coroutines.DirectMessageSyncer syncCoordinator() {
      // Each DirectMessageSyncer gets the shared access-control repository, the shared call
      // message syncer and a fresh identity flow.
      return new app.origo.coroutines.DirectMessageSyncer(accessControlRepositoryProvider.get(),
          callMessageSyncerProvider.get(), identityFlow());
    }

    private Flow<Object> callStateFlow() {
      return app.calls.PushMessageFlow.create(callMessageBusProvider.get());
    }

    private app.origo.coroutines.CallAttentionSyncer syncRequestFactory() {
      // This syncer, the ChatStreamSyncer and VibrationSyncer below all take the same
      // callMessageSyncerProvider value. They therefore work through one shared call message
      // syncer.
      return new app.origo.coroutines.CallAttentionSyncer(enabledFlowProvider.get(), permissionChecker(),
          callMessageSyncerProvider.get());
    }

    private Function1<Fragment, co.qualerex.FragmentAction> fragmentSignatureInjector() {
      return co.qualerex.FragmentSignatureInjector.create(cameraModule, cameraPermissionsProvider.get());
    }

    private app.origo.coroutines.CallStreamSyncer attendanceSyncRunner() {
      return app.origo.coroutines.MessageSyncFactory.create(callTokenSyncerProvider.get());
    }

    private Function1<Fragment, co.qualerex.FragmentAction> fragmentStateInjector() {
      return app.location.FragmentStateInjector.create(locationModule, locationPermissionsProvider.get());
    }

    private app.origo.coroutines.ChatStreamSyncer attendanceSyncer() {
      return new app.origo.coroutines.ChatStreamSyncer(enabledFlowProvider.get(), messageFlow(),
          callMessageSyncerProvider.get(), credentialStoreProvider.get());
    }

    private co.qualerex.location.geofence.GeofenceTransitionHandler geofenceTransitionProcessor() {
      // Eleven inputs: the application Context and ten values read from providers at the moment
      // the handler is built.
      return new co.qualerex.location.geofence.GeofenceTransitionHandler(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), passBridge.get(),
          visitStoreProvider.get(), siteServiceProvider.get(), apiSitesProvider.get(), appStateProvider.get(),
          geofenceMonitorProvider.get(), transitionTrackerProvider.get(), geofenceClientProvider.get(),
          visitedSitesProvider.get(), geofenceLoggerProvider.get());
    }

    private VibrationSyncer hapticSyncer() {
      // Pairs a fresh Vibrator lookup with the shared call message syncer; locationSyncTask()
      // wraps the result.
      return new VibrationSyncer(vibratorService(), callMessageSyncerProvider.get());
    }

    private app.widget.WidgetDefinition<?, ?, ?, ?, ?> workerFactoryBinding() {
      return app.client.ClientWidgetDefinitions.provideClient(clientWidgetFactoryProvider.get());
    }

    private co.qualerex.permissions.PermissionService permissionChecker() {
      return co.qualerex.permissions.PermissionCheckerFactory.create(permissionServiceProvider.get());
    }

    private app.widget.WidgetDefinition<?, ?, ?, ?, ?> jobServiceBinding() {
      return app.jobs.JobWidgetDefinitionFactory.create(jobWidgetFactoryProvider.get());
    }

    private PowerManager powerManagerService() {
      return app.system.PowerManagerProvider.create(systemServiceModule,
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private app.widget.WidgetDefinition<?, ?, ?, ?, ?> geofenceWorkerBinding() {
      return app.reminders.ReminderItemBinding.create(reminderWidgetFactoryProvider.get(), visitProcessor());
    }

    private co.qualerex.identity.IdentityTokenSource accessControlSession() {
      return co.qualerex.accesscontrol.AccessControlIdentity.create(accessControlServiceProvider.get());
    }

    private app.widget.WidgetDefinition<?, ?, ?, ?, ?> appWorkerBinding() {
      return app.state.StateWidgetDefinition.create(stateWidgetFactoryProvider.get());
    }

    private co.qualerex.identity.IdentityTokenSource rollCallSession() {
      return co.qualerex.rollcall.service.IdentityServiceFactory.provideIdentityService(rollCallServiceProvider.get());
    }

    private app.widget.WidgetDefinition<?, ?, ?, ?, ?> cameraWorkerBinding() {
      return app.eventlog.EventWidgetDefinition.create(eventWidgetFactoryProvider.get());
    }

    private co.qualerex.identity.IdentityTokenSource identitySession() {
      return IdentityTokenFactory.create(tokenServiceProvider.get());
    }

    private healthybuilding.HealthyBuildingItemFactory visitProcessor() {
      // New item factory over the shared clock. geofenceWorkerBinding() pairs it with the reminder
      // widget factory.
      return new healthybuilding.HealthyBuildingItemFactory(clockProvider.get());
    }

    private app.account.SessionRepositoryFactory sessionRepository() {
      return new app.account.SessionRepositoryFactory(activityFlowProvider.get());
    }

    private HiltWorkerFactory workerFactory() {
      // HiltWorkerFactory over the four-entry map from workerProviders(). The map is rebuilt on
      // each call, but the providers in it are the shared fields.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerProviders());
    }

    private co.qualerex.identity.IdentityTokenSource siteSession() {
      return co.qualerex.site.SiteIdentityProvider.provideIdentity(siteModule, siteServiceProvider.get());
    }

    private Function0<Unit> settingsSyncTask() {
      // Seven inputs: the analytics module, analytics, identity repository, auth session store,
      // pass controller, app state and background scope.
      return app.analytics.AnalyticsInitializer.create(analyticsModule, analyticsProvider.get(),
          identityRepositoryProvider.get(), authSessionStoreProvider.get(), passBridge.get(),
          appStateProvider.get(), backgroundScopeProvider.get());
    }

    private Function1<Registry, Unit> glideRegistryConfigurator() {
      // Configures the Glide registry with the OkHttp client from glideOkHttpClientProvider.
      return app.glide.GlideRegistryConfigurator.create(glideOkHttpClientProvider.get());
    }
  }
}
