/*
 * Assembles the app's dependency graph with Dagger and Hilt. A singleton component holds module
 * instances and a provider field for each binding. Child components for services,
 * activity-retained scope and view models are made through small builders that keep a reference
 * back to that singleton. Each builder takes its inputs through setters that reject null, then
 * build() checks that every input was set before creating the child. Singleton objects come from
 * one switching provider that maps an integer id to a construction expression. Each expression
 * pulls its dependencies from other provider fields only when it runs, so asking for one object
 * can build a whole chain of others.
 */
package app.injection;

import app.origo.coroutines.CallTokenSyncer;
import app.origo.coroutines.CallMessageSyncer;
import android.app.Service;
import co.qualerex.accesscontrol.RealAccessControlService;
import co.qualerex.api.auth.RealUserTokenStore;
import co.qualerex.api.device.DeviceType;
import co.qualerex.boot.BootReceiver;
import co.qualerex.glide.GlideImageView;
import co.qualerex.identity.IdentityRepository;
import co.qualerex.identity.RealTokenService;
import co.qualerex.incoming.DisableNotificationReceiver;
import co.qualerex.invitations.InvitationAlarmReceiver;
import co.qualerex.localsettings.RealLocalSettingsService;
import co.qualerex.location.ProvidersChangedReceiver;
import co.qualerex.location.geofence.GeofenceReceiver;
import co.qualerex.location.geofence.GeofenceClient;
import co.qualerex.location.geofence.GeofenceSettings;
import co.qualerex.location.geofence.GeofenceEventHandler;
import co.qualerex.location.geofence.GeofenceExitHandler;
import co.qualerex.location.geofence.GeofenceMonitor;
import co.qualerex.pass.PassController;
import co.qualerex.pro.SineProApplication;
import co.qualerex.scheduling.SchedulingAlarmReceiver;
import co.qualerex.site.SiteVisitTracker;
import co.qualerex.site.ExitSiteReminderBroadcastReceiver;

import com.bumptech.glide.Registry;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import java.time.Clock;
import java.util.Set;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

import app.api.RequestFactory;
import app.api.RollCallSettings;
import app.api.SessionProvider;
import app.api.ClockProvider;
import app.api.UserProvider;
import app.api.SiteRepository;
import app.api.TokenRepository;
import app.api.SyncRepository;
import app.api.AccountRepository;
import app.api.TokenStore;
import app.api.ApiClientFactory;
import app.api.DeviceRepository;
import app.api.AccessControlRepository;

/**
 * The builders and component implementations are private nested classes, so outside code reaches
 * them only through the builder and component interfaces they implement.
 */
public final class AppComponent {
  /**
   * Builds a service-scoped child component whose only required input is the Android Service. The
   * parent singleton comes in through the constructor, so every child built here resolves shared
   * bindings from the same graph.
   */
  private static final class ServiceComponentBuilder
      implements app.injection.ServiceComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    /**
     * Stays null until service() is called; build() relies on that null to detect the missing
     * input.
     */
    private Service service;

    private ServiceComponentBuilder(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      // checkNotNull throws NullPointerException here on a null argument, so the failure points at
      // the caller that passed it rather than surfacing later in build(). Returning this allows
      // chained calls such as builder.service(s).build().
      this.service = dagger.internal.Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      // Throws IllegalStateException naming Service when service() was never called, so no
      // component is created without its service.
      dagger.internal.Preconditions.checkBuilderRequirement(service, Service.class);
      // Each build() call creates a separate ServiceComponentImpl; calling it twice on one builder
      // gives two components bound to the same Service and the same singleton.
      return new ServiceComponentImpl(singletonComponent, service);
    }
  }

  /**
   * Collects the two inputs a view-model component needs and ties the result to both the singleton
   * graph and the activity-retained component this builder was obtained from.
   */
  private static final class ViewModelComponentBuilder
      implements app.injection.ViewModelComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    /**
     * Kept so the view-model component can reach bindings scoped to the retained component, not
     * only app-wide ones.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private androidx.lifecycle.SavedStateHandle savedStateHandle;

    private dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

    private ViewModelComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(androidx.lifecycle.SavedStateHandle savedStateHandle) {
      // Same null rule as service(): a null handle fails at once with NullPointerException.
      this.savedStateHandle = dagger.internal.Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = dagger.internal.Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // The two checks run in order, so when neither setter was called the exception names
      // SavedStateHandle. A missing ViewModelLifecycle is reported only once the handle has been
      // set.
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, androidx.lifecycle.SavedStateHandle.class);
      dagger.internal.Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
      return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds the activity-retained child component from a SavedStateHandleHolder.
   * retainedComponentBuilder() hands out a fresh builder on each call, and all of them share one
   * singleton parent.
   */
  private static final class ActivityRetainedComponentBuilder
      implements app.injection.ActivityRetainedComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(
        dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = dagger.internal.Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      // Same guard as the other builders: build() fails with IllegalStateException if
      // savedStateHandleHolder() was not called first.
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder,
          dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(singletonComponent, savedStateHandleHolder);
    }
  }

  /**
   * The app-wide component. Its public methods do one of three things: forward to private
   * injection helpers for broadcast receivers and the application object, return small option sets
   * for Glide, or hand out builders for child components. The nested SwitchingProvider creates the
   * objects its provider fields stand for.
   */
  private static final class SingletonComponentImpl extends SingletonComponent {
    /**
     * Read by clock() and by the cases that construct RealAccessControlService, AccessControlSync,
     * RollCallService, RealTokenService and GeofenceCoordinator. Whether they all see one Clock
     * depends on how this provider was set up.
     */
    private dagger.internal.Provider<Clock> clockProvider;

    private dagger.internal.Provider<CoroutineScope> appScopeProvider;

    /**
     * Holds the startup-task set whose five members are assembled in case 99 of SwitchingProvider.
     */
    private dagger.internal.Provider<Set<io.reactivex.a_2>> startupTasksProvider;

    /**
     * Self reference handed to every builder and to SwitchingProvider, so nested classes reach
     * this graph's fields through one named handle.
     */
    private final SingletonComponentImpl singletonComponentImpl = this;

    /**
     * Module instances are kept for factory calls that take the module as an argument. For
     * example, case 0 passes appModule and case 5 passes analyticsModule.
     */
    private final core.CoreModule appModule;

    /**
     * Supplies both the Context and the Application that many cases pass to constructors through
     * the ApplicationContextModule factory methods.
     */
    private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    private final analytics.AnalyticsModule analyticsModule;

    private final firebase.FirebaseModule firebaseModule;

    /**
     * Passed to the factories that build the application scope and the background scope in cases
     * 12 and 13.
     */
    private final coroutines.CoroutinesModule dispatcherModule;

    private final messaging.MessagingModule messagingModule;

    private final sitedata.SiteDataModule siteDataModule;

    private final co.qualerex.invitations.InvitationsModule invitationModule;

    /**
     * Used twice: case 50 builds the geofencing client from it and the application context, and
     * case 64 passes it to the registry factory.
     */
    private final co.qualerex.location.geofence.GeofenceModule geofenceModule;

    private final navigation.NavigationModule navigationModule;

    private final SiteVisitTracker siteVisitTracker;

    /**
     * Passed only to the geofence logger factory in case 83, together with the LocationTracker.
     */
    private final location.LocationModule locationModule;

    private final building.HealthyBuildingModule healthyBuildingModule;

    private final checkin.CheckinModule checkinModule;

    private final imaging.GlideConfigModule glideModule;

    private final co.qualerex.directmessage.DirectMessageModule directMessageModule;

    @Override
    public Clock clock() {
      // Each call goes through the provider, so callers get whatever that provider yields at call
      // time rather than a value captured when the component was made.
      return clockProvider.get();
    }

    @Override
    public Set<x6.h_2<?, ?, ?, ?, ?>> typeHandlers() {
      // Guava's ImmutableSet keeps the argument order for iteration and drops any element equal to
      // one already added, so the result holds at most five handlers.
      return ImmutableSet.of(firstTypeHandler(), secondTypeHandler(), thirdTypeHandler(), fourthTypeHandler(),
          fifthTypeHandler());
    }

    @Override
    public void injectInvitationAlarm(InvitationAlarmReceiver receiver) {
      // Member injection for the receiver is done by the private helper; this override only
      // forwards, as do the other inject methods below.
      injectInvitationAlarmReceiver(receiver);
    }

    @Override
    public app.injection.ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder per call, so separate services never share builder state; all of these
      // builders hold this same singleton.
      return new ServiceComponentBuilder(singletonComponentImpl);
    }

    @Override
    public Set<kotlin.jvm.functions.Function1<com.bumptech.glide.GlideBuilder, Unit>> glideBuilderOptions() {
      // A one-element set; callers iterating it apply exactly the one builder option returned by
      // glideBuilderOption().
      return ImmutableSet.of(glideBuilderOption());
    }

    @Override
    public CoroutineDispatcher coroutineDispatcher() {
      // Not stored in a provider field: the factory is asked each time this method runs. Case 14
      // and case 52 obtain the default dispatcher the same way.
      return coroutines.DefaultDispatcherFactory.provide();
    }

    @Override
    public void injectSineProApplication(SineProApplication application) {
      injectSineProApplication2(application);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Always returns an empty set, so this multibinding contributes no Boolean value.
      return ImmutableSet.of();
    }

    @Override
    public void injectBootReceiver(BootReceiver receiver) {
      injectBootReceiver2(receiver);
    }

    @Override
    public void injectSchedulingAlarm(SchedulingAlarmReceiver receiver) {
      injectSchedulingAlarmReceiver(receiver);
    }

    @Override
    public GlideImageView.ImageLoader imageLoader() {
      // Like coroutineDispatcher(), this calls its factory directly on every invocation instead of
      // reading a stored provider.
      return co.qualerex.glide.ImageLoaderFactory.provide();
    }

    @Override
    public void injectExitSiteReminder(ExitSiteReminderBroadcastReceiver receiver) {
      injectExitSiteReminderReceiver(receiver);
    }

    @Override
    public void injectDisableNotification(DisableNotificationReceiver receiver) {
      injectDisableNotificationReceiver(receiver);
    }

    @Override
    public void injectProvidersChanged(ProvidersChangedReceiver receiver) {
      injectProvidersChangedReceiver(receiver);
    }

    @Override
    public Set<kotlin.jvm.functions.Function1<Registry, Unit>> glideRegistryOptions() {
      // Same shape as glideBuilderOptions(): a single registry option wrapped in an immutable set.
      return ImmutableSet.of(glideRegistryOption());
    }

    @Override
    public void injectGeofence(GeofenceReceiver receiver) {
      injectGeofenceReceiver(receiver);
    }

    @Override
    public app.injection.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Same pattern as serviceComponentBuilder(): a fresh builder per call, parented to this
      // singleton.
      return new ActivityRetainedComponentBuilder(singletonComponentImpl);
    }

    // Creates singleton bindings by their numeric id.
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      /**
       * The graph whose provider fields and modules each case reads. Dependencies are fetched from
       * it only inside get0(), so constructing this provider resolves nothing.
       */
      private final SingletonComponentImpl singletonComponent;

      /**
       * Chooses the case in get0(). Ids 0 through 99 are handled; any other value ends in the
       * AssertionError at the default branch.
       */
      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      @Override
      public T get() {
        // Holds no cache of its own: every call re-runs the selected case, so single-instance
        // behaviour has to come from whatever wraps this provider.
        return get0();
      }

      private T get0() {
        // Each branch returns its object through an unchecked cast to T. Pairing an id with a
        // field of the wrong type would only show up as a ClassCastException where the caller uses
        // the value.
        switch (id) {
          case 0:
            // The Application instance comes from the Hilt ApplicationContextModule rather than
            // from a provider field, so this case needs no other binding.
            return (T) core.CoreModuleFactory.provide(singletonComponent.appModule,
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule));
          case 1:
            return (T) time.ClockFactory.provide();
          case 2:
            // The cache is fetched through its provider, while the builder and both interceptor
            // lists come from helper methods, so building the client can construct the cache on
            // first use.
            return (T) network.HttpClientFactory.provide(singletonComponent.httpClientBuilder(),
                (okhttp3.b_2) singletonComponent.httpCache.get(), singletonComponent.networkInterceptors(),
                singletonComponent.interceptors());
          case 3:
            return (T) network.HttpCacheFactory.provide(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
          case 4:
            // Analytics needs the application scope and exception handler. Requesting it first
            // builds those, and the application scope in turn needs the background scope, as case
            // 12 shows.
            return (T) new analytics.Analytics(singletonComponent.settingsSources(),
                (access.AccessControlState) singletonComponent.accessControlStateProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get(),
                (CoroutineExceptionHandler) singletonComponent.exceptionHandlerProvider.get());
          case 5:
            return (T) analytics.AnalyticsModuleFactory.provide(singletonComponent.analyticsModule);
          case 6:
            return (T) firebase.TrackerFactory.provide(singletonComponent.firebaseModule,
                (firebase.FirebaseAnalyticsTracker) singletonComponent.analyticsTrackerProvider.get());
          case 7:
            // Wraps the FirebaseAnalytics instance drawn from firebaseAnalyticsProvider. Case 6
            // receives the tracker through analyticsTrackerProvider and hands it to its factory
            // with the Firebase module.
            return (T) new firebase.FirebaseAnalyticsTracker(
                (FirebaseAnalytics) singletonComponent.firebaseAnalyticsProvider.get());
          case 8:
            return (T) firebase.FirebaseAnalyticsFactory.provide(singletonComponent.firebaseModule,
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
          case 9:
            // Wraps the Crashlytics instance drawn from crashlyticsProvider; case 10 produces a
            // Crashlytics object from a factory that takes no arguments.
            return (T) firebase.CrashReporterFactory.provide(
                (com.google.firebase.crashlytics.a_2) singletonComponent.crashlyticsProvider.get());
          case 10:
            return (T) firebase.CrashlyticsFactory.provide();
          case 11:
            return (T) new access.AccessControlState();
          case 12:
            // The application scope is derived from two other bindings: the shared exception
            // handler and the background scope. Every consumer of appScopeProvider therefore
            // depends on both being constructible.
            return (T) coroutines.AppScopeFactory.provide(singletonComponent.dispatcherModule,
                (CoroutineExceptionHandler) singletonComponent.exceptionHandlerProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 13:
            return (T) coroutines.BackgroundScopeFactory.provide(singletonComponent.dispatcherModule);
          case 14:
            // The handler is tied to the default dispatcher taken straight from its factory, not
            // from coroutineDispatcher() on this component.
            return (T) coroutines.ExceptionHandlerFactory.provide(coroutines.DefaultDispatcherFactory.provide());
          case 15:
            return (T) new co.qualerex.site.SiteNotifier(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.notificationDaoProvider(), singletonComponent.notificationManagerService(),
                (co.qualerex.site.SiteManager) singletonComponent.siteManagerProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 16:
            return (T) new notifications.NotificationPresenter(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.notificationChannels(), (Flow) singletonComponent.booleanFlowProvider.get());
          case 17:
            return (T) appstate.AppStateFlowFactory.provide(
                (appstate.AppStateTracker) singletonComponent.appStateTrackerProvider.get());
          case 18:
            return (T) new appstate.AppStateTracker();
          case 19:
            // SiteManager joins the local site store, the API service, the site repository and the
            // application scope. GeofenceClient, PassController and SiteNotifier each pull it from
            // siteManagerProvider.
            return (T) new co.qualerex.site.SiteManager((sitedata.SiteDataSource) singletonComponent.siteDatabaseProvider.get(),
                (app.api.ApiService) singletonComponent.apiServiceProvider.get(),
                (SiteRepository) singletonComponent.siteRepositoryProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 20:
            return (T) new sitedata.SiteDataSource((Ac.c_2) singletonComponent.siteDataStoreProvider.get());
          case 21:
            return (T) sitedata.SiteDataStoreFactory.provide(singletonComponent.siteDataModule,
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
          case 22:
            // Most Retrofit-backed API bindings in this switch follow one shape: a Retrofit
            // instance from a helper (apiRetrofit, deviceRetrofit or authRetrofit) plus the shared
            // ApiConfig from apiConfigProvider. Changing that config binding affects all of them.
            return (T) api.ApiServiceFactory.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 23:
            // The auth client is built from its own OkHttpClient plus a TokenAuthenticator and an
            // AuthInterceptor. Both of those read the user token store, so its first construction
            // pulls in the token chain.
            return (T) co.qualerex.api.auth.AuthClientFactory.provide((okhttp3.OkHttpClient) singletonComponent.authHttpClientProvider.get(),
                (co.qualerex.api.auth.TokenAuthenticator) singletonComponent.tokenAuthenticatorProvider.get(),
                (co.qualerex.api.auth.AuthInterceptor) singletonComponent.authInterceptorProvider.get());
          case 24:
            return (T) deviceauth.DeviceClientFactory.provide((okhttp3.OkHttpClient) singletonComponent.httpClientProvider.get(),
                (network.auth.DeviceAuthInterceptor) singletonComponent.deviceAuthProvider.get(),
                singletonComponent.deviceInterceptors(), singletonComponent.deviceNetworkInterceptors());
          case 25:
            // DeviceAuthInterceptor needs the registrar and the device API client, and case 24
            // hands it to the device HTTP client. That client therefore cannot be built until
            // those device objects exist.
            return (T) new network.auth.DeviceAuthInterceptor(
                (deviceauth.DeviceRegistrar) singletonComponent.deviceRegistrarProvider.get(),
                (api.DeviceApiClient) singletonComponent.deviceApiClientProvider.get());
          case 26:
            return (T) new deviceauth.DeviceRegistrar(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (deviceauth.DeviceApi) singletonComponent.deviceApiProvider.get(), singletonComponent.deviceInfo(),
                (DeviceType) singletonComponent.deviceTypeProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 27:
            return (T) deviceauth.DeviceApiFactory.provide(singletonComponent.deviceRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 28:
            // DeviceType is computed from device properties and configuration. DeviceRegistrar and
            // DeviceTokenRefresher read its value, while IdentityRepository takes its provider.
            return (T) devicetype.DeviceTypeFactory.provide(singletonComponent.deviceProperties(),
                singletonComponent.deviceConfiguration());
          case 29:
            return (T) config.ApiConfigFactory.provide((config.ApiConfigLoader) singletonComponent.apiConfigLoaderProvider.get());
          case 30:
            return (T) new config.ApiConfigLoader(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get(), singletonComponent.httpResourceProvider,
                (ClockProvider) singletonComponent.clockSourceProvider.get(), singletonComponent.configDefaults(),
                coroutines.IoDispatcherFactory.provide(), (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 31:
            return (T) injection.JsonFactory.provide();
          case 32:
            // Unlike case 30, this case resolves httpResourceProvider eagerly with get() and pairs
            // it with the device Retrofit instance.
            return (T) UserProvider.provide(singletonComponent.deviceRetrofit(),
                (okhttp3.i_2) singletonComponent.httpResourceProvider.get());
          case 33:
            return (T) new stores.DeviceStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                coroutines.IoDispatcherFactory.provide());
          case 34:
            // The handler gets its parser from a factory call made inside this case, not from a
            // provider field.
            return (T) new push.PushMessageHandler(push.PushParserFactory.provide());
          case 35:
            return (T) injection.BuildInfoFactory.provide();
          case 36:
            return (T) new api.DeviceApiClient(singletonComponent.deviceRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 37:
            return (T) co.qualerex.api.auth.DeviceAuthApiFactory.provide(singletonComponent.deviceRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 38:
            return (T) new push.PushTokenStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
          case 39:
            return (T) new co.qualerex.api.auth.TokenAuthenticator(
                (api.DeviceApiClient) singletonComponent.deviceApiClientProvider.get(),
                (co.qualerex.api.auth.UserTokenStore) singletonComponent.userTokenStoreProvider.get());
          case 40:
            // RealUserTokenStore is given both secure and plain preferences, a Refresher from
            // tokenRefresherProvider and the background scope. TokenAuthenticator, AuthInterceptor
            // and IdentityRepository all share it through userTokenStoreProvider.
            return (T) new RealUserTokenStore(singletonComponent.securePreferences(), singletonComponent.preferences(),
                (co.qualerex.api.auth.UserTokenStore.Refresher) singletonComponent.tokenRefresherProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 41:
            return (T) new stores.SessionStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                coroutines.IoDispatcherFactory.provide());
          case 42:
            return (T) co.qualerex.api.auth.TokenRefresherFactory.provide(
                (co.qualerex.api.auth.DeviceTokenRefresher) singletonComponent.deviceTokenRefresherProvider.get());
          case 43:
            // The refresher calls the auth API with the DeviceType, so both bindings are built
            // when it is first requested.
            return (T) new co.qualerex.api.auth.DeviceTokenRefresher(
                (network.auth.AuthApi) singletonComponent.authApiProvider.get(),
                (DeviceType) singletonComponent.deviceTypeProvider.get());
          case 44:
            return (T) co.qualerex.api.auth.AuthApiFactory.provide(singletonComponent.authRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 45:
            return (T) new co.qualerex.api.auth.AuthInterceptor(
                (co.qualerex.api.auth.UserTokenStore) singletonComponent.userTokenStoreProvider.get());
          case 46:
            return (T) TokenRepository.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 47:
            // The invitation client takes the invitation module and the value from
            // authStateProvider. Case 48 builds a separate binding from the same module alone.
            return (T) invites.InvitationClientFactory.provide(singletonComponent.invitationModule,
                (fc.d_2) singletonComponent.authStateProvider.get());
          case 48:
            return (T) invites.InvitationAuthFactory.provide(singletonComponent.invitationModule);
          case 49:
            // GeofenceClient has the widest constructor here, with fifteen arguments evaluated
            // left to right. Its first construction can therefore build geofencing, identity, site
            // storage, pass handling and WorkManager bindings before it returns.
            return (T) new GeofenceClient(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (com.google.android.gms.location.GeofencingClient) singletonComponent.geofencingProvider.get(),
                (co.qualerex.identity.Identity) singletonComponent.identityProvider.get(),
                (location.LocationStatus) singletonComponent.locationStatusProvider.get(),
                (co.qualerex.location.geofence.GeofenceRegistry) singletonComponent.geofenceRegistryProvider.get(),
                (PassController) singletonComponent.passControllerProvider.get(),
                (co.qualerex.site.SiteManager) singletonComponent.siteManagerProvider.get(),
                (api.LocationApi) singletonComponent.locationApiProvider.get(),
                (SiteRepository) singletonComponent.siteRepositoryProvider.get(),
                (GeofenceSettings) singletonComponent.geofenceSettingsProvider.get(),
                (location.GeofenceLogger) singletonComponent.geofenceLoggerProvider.get(),
                (sitedata.SiteGeofenceStore) singletonComponent.geofenceStoreProvider.get(),
                singletonComponent.passRefreshScheduler(), (androidx.work.WorkManager) singletonComponent.workSchedulerProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 50:
            return (T) co.qualerex.location.geofence.GeofencingClientFactory.provide(singletonComponent.geofenceModule,
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule));
          case 51:
            return (T) new IdentityRepository((Flow) singletonComponent.booleanFlowProvider.get(),
                singletonComponent.userSession(), singletonComponent.identityStore(),
                (co.qualerex.api.auth.UserTokenStore) singletonComponent.userTokenStoreProvider.get(),
                singletonComponent.accessControlServiceProvider,
                (network.auth.AuthApi) singletonComponent.authApiProvider.get(),
                (SyncRepository) singletonComponent.syncRepositoryProvider.get(), singletonComponent.tokenServiceProvider,
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get(), singletonComponent.deviceTypeProvider);
          case 52:
            return (T) new imaging.GlideMetadataStore(singletonComponent.imageCacheDirectory(),
                (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get(), coroutines.DefaultDispatcherFactory.provide());
          case 53:
            return (T) DeviceRepository.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 54:
            return (T) AccountRepository.provide(singletonComponent.authRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 55:
            // builderWithExpectedSize(7) only sizes the builder; the listeners added through
            // addAll can push the count past seven, and the builder grows. Duplicates are ignored
            // and keep their first position, so the access listener comes first in iteration order
            // and the settings listener last.
            return (T) ImmutableSet.builderWithExpectedSize(7).add(singletonComponent.accessIdentityListener())
                .add((co.qualerex.identity.IdentityListener) singletonComponent.identityListenerProvider.get())
                .add(singletonComponent.tokenIdentityListener())
                .addAll(co.qualerex.identity.DefaultIdentityListenersFactory.provide())
                .add(singletonComponent.passIdentityListener()).add(singletonComponent.rollCallIdentityListener())
                .add(singletonComponent.settingsIdentityListener()).build();
          case 56:
            // The service reads its clock, background scope and preferences from this graph, and
            // the AccessControlMonitor from its provider. PresenceReporter and VisitReporter use
            // that same monitor binding.
            return (T) new RealAccessControlService(
                (AccessControlRepository) singletonComponent.accessControlRepositoryProvider.get(),
                singletonComponent.deviceIdentity(), singletonComponent.userSession(), singletonComponent.accessControlConfig(),
                (Clock) singletonComponent.clockProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get(), singletonComponent.preferences(),
                (access.AccessControlMonitor) singletonComponent.accessControlMonitorProvider.get());
          case 57:
            return (T) RequestFactory.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 58:
            // CallMessageSyncer and CallTokenSyncer (case 59) draw their API object from the same
            // provider field. Both are given the IO dispatcher and the background scope.
            return (T) new CallMessageSyncer(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.origoConfig(), coroutines.IoDispatcherFactory.provide(),
                (com.selbevia.origo.api.f_2) singletonComponent.origoApiProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 59:
            return (T) new CallTokenSyncer(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (com.selbevia.origo.api.f_2) singletonComponent.origoApiProvider.get(), coroutines.IoDispatcherFactory.provide(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 60:
            return (T) origo.OrigoApiFactory.provide();
          case 61:
            return (T) new access.AccessControlSync((app.api.ApiService) singletonComponent.apiServiceProvider.get(),
                singletonComponent.accessControlApi(), singletonComponent.userSession(),
                (co.qualerex.identity.Identity) singletonComponent.identityProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get(),
                (Clock) singletonComponent.clockProvider.get());
          case 62:
            // ConnectivityMonitor combines the boolean flow with a ConnectivitySource. Case 63
            // builds AndroidConnectivitySource over the ConnectivityManager on the background
            // scope.
            return (T) new app.device.ConnectivityMonitor((Flow) singletonComponent.booleanFlowProvider.get(),
                (connectivity.ConnectivitySource) singletonComponent.connectivitySourceProvider.get(),
                (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 63:
            return (T) new connectivity.AndroidConnectivitySource(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.connectivityManager(), (CoroutineScope) singletonComponent.backgroundScopeProvider.get());
          case 64:
            return (T) co.qualerex.location.geofence.GeofenceRegistryFactory.provide(singletonComponent.geofenceModule,
                (co.qualerex.location.geofence.GeofenceRegistry) singletonComponent.geofenceRegistryProvider.get());
          case 65:
            return (T) new GeofenceMonitor(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.locationClient());
          case 66:
            return (T) new RealLocalSettingsService(singletonComponent.preferences());
          case 67:
            // RollCallService combines the API service, the site repository, its settings,
            // preferences and the shared clock.
            return (T) new co.qualerex.rollcall.service.RollCallService((app.api.ApiService) singletonComponent.apiServiceProvider.get(),
                (SiteRepository) singletonComponent.siteRepositoryProvider.get(),
                (RollCallSettings) singletonComponent.rollCallSettingsProvider.get(), singletonComponent.preferences(),
                (Clock) singletonComponent.clockProvider.get());
          case 68:
            return (T) SessionProvider.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 69:
            // RealTokenService mixes provider values with helper results: the token API, signer
            // and device identity come from helper methods, and the store and clock come from
            // providers.
            return (T) new RealTokenService(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.tokenApi(), (TokenStore) singletonComponent.tokenStoreProvider.get(),
                singletonComponent.tokenSigner(), (Clock) singletonComponent.clockProvider.get(),
                singletonComponent.deviceIdentity());
          case 70:
            return (T) new stores.SettingsStore(singletonComponent.preferences(), singletonComponent.securePreferences());
          case 71:
            return (T) ApiClientFactory.provide((okhttp3.OkHttpClient) singletonComponent.tokenHttpClientProvider.get(),
                (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get(), singletonComponent.tokenInterceptors());
          case 72:
            return (T) new location.LocationStatus(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (location.LocationModeMonitor) singletonComponent.locationModeProvider.get(),
                (analytics.Analytics) singletonComponent.analyticsProvider.get(),
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule));
          case 73:
            return (T) new location.LocationModeMonitor(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (analytics.Analytics) singletonComponent.analyticsProvider.get());
          case 74:
            // PassController pulls in PresenceReporter and VisitReporter, and both of those need a
            // LocationTracker. That is why LocationTracker takes the PassController provider
            // rather than an instance.
            return (T) new PassController((com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get(),
                singletonComponent.locationClient(),
                (presence.PresenceReporter) singletonComponent.presenceReporterProvider.get(),
                (visits.VisitReporter) singletonComponent.visitReporterProvider.get(),
                (co.qualerex.identity.Identity) singletonComponent.identityProvider.get(),
                (co.qualerex.site.SiteManager) singletonComponent.siteManagerProvider.get(),
                (app.api.ApiService) singletonComponent.apiServiceProvider.get(), singletonComponent.passRefreshScheduler(),
                (connectivity.NetworkStatus) singletonComponent.networkStatusProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get(),
                (CoroutineExceptionHandler) singletonComponent.exceptionHandlerProvider.get());
          case 75:
            return (T) new presence.PresenceReporter(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (co.qualerex.identity.Identity) singletonComponent.identityProvider.get(),
                (api.PresenceApi) singletonComponent.presenceApiProvider.get(),
                (app.api.ApiService) singletonComponent.apiServiceProvider.get(),
                (api.VisitApi) singletonComponent.visitApiProvider.get(),
                (co.qualerex.location.LocationTracker) singletonComponent.locationTrackerProvider.get(),
                (analytics.Analytics) singletonComponent.analyticsProvider.get(),
                (location.LocationStatus) singletonComponent.locationStatusProvider.get(),
                (alerts.LocationNotifier) singletonComponent.locationNotifierProvider.get(),
                (access.AccessControlMonitor) singletonComponent.accessControlMonitorProvider.get());
          case 76:
            return (T) api.PresenceApiFactory.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 77:
            return (T) api.VisitApiFactory.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 78:
            return (T) new co.qualerex.location.LocationTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (GeofenceSettings) singletonComponent.geofenceSettingsProvider.get(), singletonComponent.passControllerProvider,
                (location.LocationStatus) singletonComponent.locationStatusProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 79:
            return (T) injection.LocationConfigFactory.provide();
          case 80:
            return (T) new alerts.LocationNotifier(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.notificationBuilder(), (analytics.Analytics) singletonComponent.analyticsProvider.get());
          case 81:
            return (T) new visits.VisitReporter((api.LocationApi) singletonComponent.locationApiProvider.get(),
                (SiteRepository) singletonComponent.siteRepositoryProvider.get(),
                (app.api.ApiService) singletonComponent.apiServiceProvider.get(),
                (co.qualerex.location.LocationTracker) singletonComponent.locationTrackerProvider.get(),
                (analytics.Analytics) singletonComponent.analyticsProvider.get(),
                (location.LocationStatus) singletonComponent.locationStatusProvider.get(),
                (access.AccessControlMonitor) singletonComponent.accessControlMonitorProvider.get());
          case 82:
            return (T) api.LocationApiFactory.provide(singletonComponent.apiRetrofit(),
                (config.ApiConfig) singletonComponent.apiConfigProvider.get());
          case 83:
            return (T) location.GeofenceLoggerFactory.provide(singletonComponent.locationModule,
                (co.qualerex.location.LocationTracker) singletonComponent.locationTrackerProvider.get());
          case 84:
            // The geofence store sits on the site data source and the geofence settings and runs
            // on the application scope. GeofenceClient, GeofenceCoordinator and
            // GeofenceEventDispatcher all read it.
            return (T) new sitedata.SiteGeofenceStore((sitedata.SiteDataSource) singletonComponent.siteDatabaseProvider.get(),
                (GeofenceSettings) singletonComponent.geofenceSettingsProvider.get(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 85:
            return (T) new co.qualerex.location.geofence.GeofenceCoordinator(
                (co.qualerex.ActivityTracker) singletonComponent.activityTrackerProvider.get(),
                (co.qualerex.location.LocationTracker) singletonComponent.locationTrackerProvider.get(),
                (sitedata.SiteDataSource) singletonComponent.siteDatabaseProvider.get(),
                (sitedata.SiteGeofenceStore) singletonComponent.geofenceStoreProvider.get(),
                (PassController) singletonComponent.passControllerProvider.get(),
                (co.qualerex.location.geofence.GeofenceEventDispatcher) singletonComponent.geofenceEventDispatcherProvider.get(),
                new coroutines.TaskRunner(), (androidx.work.WorkManager) singletonComponent.workSchedulerProvider.get(),
                (Clock) singletonComponent.clockProvider.get(), (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 86:
            return (T) new co.qualerex.ActivityTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.activityCallbacks(), singletonComponent.foregroundListeners(),
                (CoroutineScope) singletonComponent.appScopeProvider.get());
          case 87:
            // The dispatcher takes its eight handler providers without calling get(), so each
            // handler is created only when the dispatcher resolves it. The store, GeofenceClient
            // and WorkManager are resolved at once.
            return (T) new co.qualerex.location.geofence.GeofenceEventDispatcher(
                (sitedata.SiteGeofenceStore) singletonComponent.geofenceStoreProvider.get(),
                (GeofenceClient) singletonComponent.geofenceClientProvider.get(),
                (androidx.work.WorkManager) singletonComponent.workSchedulerProvider.get(), singletonComponent.geofenceDeduplicator(),
                singletonComponent.passGeofenceHandlerProvider, singletonComponent.notificationGeofenceHandlerProvider,
                singletonComponent.siteCheckHandlerProvider, singletonComponent.siteAlertHandlerProvider,
                singletonComponent.sitePromptHandlerProvider, singletonComponent.siteReminderHandlerProvider,
                singletonComponent.geofenceEventHandlerProvider, singletonComponent.geofenceExitHandlerProvider);
          case 88:
            return (T) new alerts.GeofenceNotifier(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.connectivityManager(), (analytics.Analytics) singletonComponent.analyticsProvider.get());
          case 89:
            return (T) new co.qualerex.location.geofence.PassGeofenceHandler(
                (PassController) singletonComponent.passControllerProvider.get());
          case 90:
            return (T) new co.qualerex.location.geofence.NotificationGeofenceHandler(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (alerts.GeofenceNotifier) singletonComponent.geofenceNotifierProvider.get(),
                (PassController) singletonComponent.passControllerProvider.get(),
                (co.qualerex.location.geofence.SiteAlertHandler) singletonComponent.siteAlertHandlerProvider.get());
          case 91:
            // SiteAlertHandler, SitePromptHandler and SiteReminderHandler each wrap the
            // SiteNotifier binding. SiteCheckHandler instead goes straight to the notification DAO
            // and the notification manager.
            return (T) new co.qualerex.location.geofence.SiteAlertHandler(
                (co.qualerex.site.SiteNotifier) singletonComponent.siteNotifierProvider.get());
          case 92:
            return (T) new co.qualerex.location.geofence.SiteCheckHandler(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.notificationDaoProvider(), singletonComponent.notificationManagerService());
          case 93:
            return (T) new co.qualerex.location.geofence.SitePromptHandler(
                (co.qualerex.site.SiteNotifier) singletonComponent.siteNotifierProvider.get());
          case 94:
            return (T) new co.qualerex.location.geofence.SiteReminderHandler(
                (co.qualerex.site.SiteNotifier) singletonComponent.siteNotifierProvider.get());
          case 95:
            // GeofenceEventHandler and GeofenceExitHandler both rely on LocationRequester and
            // GeofenceRefresher, which in turn reach PassController and ActivityTracker.
            return (T) new GeofenceEventHandler((location.LocationRequester) singletonComponent.locationRequesterProvider.get(),
                (co.qualerex.location.geofence.GeofenceRefresher) singletonComponent.geofenceRefresherProvider.get(),
                singletonComponent.notificationManagerService());
          case 96:
            return (T) new location.LocationRequester(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                singletonComponent.locationSettingsClient(), (PassController) singletonComponent.passControllerProvider.get(),
                singletonComponent.locationClient());
          case 97:
            return (T) new co.qualerex.location.geofence.GeofenceRefresher(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (co.qualerex.ActivityTracker) singletonComponent.activityTrackerProvider.get(),
                (PassController) singletonComponent.passControllerProvider.get());
          case 98:
            // The exit handler takes nine arguments. All of them except the context and the
            // notification DAO come from this graph's provider fields, so its first construction
            // may build most of the location stack.
            return (T) new GeofenceExitHandler(
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                (PassController) singletonComponent.passControllerProvider.get(),
                (api.LocationApi) singletonComponent.locationApiProvider.get(),
                (co.qualerex.location.geofence.GeofenceRefresher) singletonComponent.geofenceRefresherProvider.get(),
                (co.qualerex.ActivityTracker) singletonComponent.activityTrackerProvider.get(),
                (co.qualerex.location.geofence.GeofenceRegistry) singletonComponent.geofenceRegistryProvider.get(),
                (location.LocationRequester) singletonComponent.locationRequesterProvider.get(),
                (alerts.GeofenceNotifier) singletonComponent.geofenceNotifierProvider.get(),
                singletonComponent.notificationDaoProvider());
          case 99:
            // Five startup tasks in a fixed order: three come from helper methods on this graph,
            // and two come from static factories, one of them taking the building module.
            // ImmutableSet keeps that order for iteration.
            return (T) ImmutableSet.of(singletonComponent.leadingStartupTask(),
                coroutines.CoroutineStartupTaskFactory.provide(), singletonComponent.middleStartupTask(),
                building.BuildingStartupTaskFactory.provide(singletonComponent.buildingInitModule),
                singletonComponent.trailingStartupTask());
          default:
            // Reached only for an id outside 0 to 99. The id becomes the error message, so a bad
            // wiring fails on the first get() rather than returning a wrong object.
            throw new AssertionError(id);
        }
      }
    }
  }
}
