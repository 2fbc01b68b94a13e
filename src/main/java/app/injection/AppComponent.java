/*
 * Builds the application's singleton object graph by hand. AppComponent.builder() takes the
 * ApplicationContextModule, and build() makes SingletonComponentImpl, which serves screens,
 * receivers and services through its public methods. Objects are shared in two ways: DoubleCheck
 * providers over a SwitchingProvider that picks a constructor by numeric id, and synchronized
 * getters that fill a field on first use. Everything else is built anew on each call. Backend
 * calls go through Retrofit instances made per call, from one Moshi and either the plain or the
 * authenticated OkHttp client, at the base URL BackendSetting gives for the context. Startup work
 * reaches the app through StartupTaskRunner, which gets four startup collections as providers.
 */
package app.injection;

import android.app.Application;
import android.content.Context;

import api.RoutingConfigApi;

import app.startup.Ordered;
import app.startup.StartupTaskRunner;

import co.qualerex.pro.SineProApplication;
import co.qualerex.routing.BackendSetting;
import co.qualerex.routing.RealRoutingService;

import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.time.Clock;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Application dependency graph, assembled by hand in the shape of a generated component. It holds
 * the members whose classes are in the build; the members of AppComponent.1 to .6 move in here as
 * the classes they name come in.
 */
public final class AppComponent {
  private AppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Held until build(). context() and application() are both derived from it, so the whole graph
     * depends on this one input.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module fails here with NullPointerException, not later inside the graph.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public SingletonComponent build() {
      // Throws IllegalStateException if applicationContextModule(...) was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Each build() makes a separate graph. Two calls give two sets of singletons that share no
      // objects.
      return new SingletonComponentImpl(applicationContextModule);
    }
  }

  /**
   * Singleton-level graph. Shared bindings sit in the Provider fields, each a DoubleCheck over a
   * SwitchingProvider case. The private methods build a new object on each call.
   */
  private static final class SingletonComponentImpl extends SingletonComponent {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to each SwitchingProvider, so its switch can call back into this
     * component's private methods and other providers.
     */
    private final SingletonComponentImpl singletonComponentImpl = this;

    /**
     * The Provider fields are set once in initialize(), which the constructor calls before any
     * method can run, so no method reads them while they are still null.
     */
    private Provider<Clock> clockProvider;

    private Provider<CoroutineScope> appScopeProvider;

    private Provider<Moshi> moshiProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<RealRoutingService> routingServiceProvider;

    private Provider<co.qualerex.api.auth.RealUserTokenStore> userTokenStoreProvider;

    private Provider<deviceauth.DeviceRegistrar> deviceIdStoreProvider;

    private Provider<co.qualerex.identity.RealAuthService> authServiceProvider;

    private Provider<OkHttpClient> authOkHttpClientProvider;

    /**
     * Unlike the other providers, these four startup collections are plain SwitchingProviders with
     * no DoubleCheck around them.
     */
    private Provider<Set<Ordered<Function0<Unit>>>> orderedInitializersProvider;

    private Provider<Set<Function0<Unit>>> initializersProvider;

    private Provider<Set<Function1<Continuation<Unit>, Object>>> startupTasksProvider;

    private Provider<Set<Application.ActivityLifecycleCallbacks>> activityLifecycleCallbacksProvider;

    private Provider<co.qualerex.permissions.RealPermissionService> permissionServiceProvider;

    private Provider<co.qualerex.pointr.PointrClient> pointrClientProvider;

    private Provider<maps.RealMapService> mapServiceProvider;

    private Provider<co.qualerex.pointr.PointrMapProvider> pointrMapProviderProvider;

    private Provider<lifecycle.ActivityTracker> activityTrackerProvider;

    private Provider<co.qualerex.pointr.RealPointrNavigator> pointrNavigatorProvider;

    private Provider<beacons.RealBeaconScanner> beaconScannerProvider;

    private Provider<kotlinx.coroutines.flow.Flow<androidx.activity.ComponentActivity>> currentActivityProvider;

    /**
     * The module is stored before initialize(). initialize() calls no provider, so nothing uses
     * context() during construction.
     */
    private SingletonComponentImpl(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
      initialize();
    }

    private void initialize() {
      // Each id here matches a case in SwitchingProvider.get(). No get() runs during initialize(),
      // so the order of these assignments does not matter, even where one binding needs another.
      this.clockProvider = DoubleCheck.provider(new SwitchingProvider<Clock>(singletonComponentImpl, 0));
      this.appScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonComponentImpl, 1));
      this.moshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonComponentImpl, 2));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonComponentImpl, 3));
      this.routingServiceProvider = DoubleCheck.provider(new SwitchingProvider<RealRoutingService>(singletonComponentImpl, 4));
      this.userTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.api.auth.RealUserTokenStore>(singletonComponentImpl, 9));
      this.deviceIdStoreProvider = DoubleCheck.provider(new SwitchingProvider<deviceauth.DeviceRegistrar>(singletonComponentImpl, 10));
      this.authServiceProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.identity.RealAuthService>(singletonComponentImpl, 11));
      this.authOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonComponentImpl, 12));
      // Ids 5 to 8 are not wrapped in DoubleCheck. Each get() runs the case again and returns a
      // fresh set with freshly made members, so two get() calls mean two rounds of construction.
      this.orderedInitializersProvider = new SwitchingProvider<>(singletonComponentImpl, 5);
      this.initializersProvider = new SwitchingProvider<>(singletonComponentImpl, 6);
      this.startupTasksProvider = new SwitchingProvider<>(singletonComponentImpl, 7);
      this.activityLifecycleCallbacksProvider = new SwitchingProvider<>(singletonComponentImpl, 8);
      this.permissionServiceProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.permissions.RealPermissionService>(singletonComponentImpl, 13));
      this.pointrClientProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.pointr.PointrClient>(singletonComponentImpl, 14));
      this.mapServiceProvider = DoubleCheck.provider(new SwitchingProvider<maps.RealMapService>(singletonComponentImpl, 15));
      this.pointrMapProviderProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.pointr.PointrMapProvider>(singletonComponentImpl, 16));
      this.pointrNavigatorProvider = DoubleCheck.provider(new SwitchingProvider<co.qualerex.pointr.RealPointrNavigator>(singletonComponentImpl, 19));
      this.beaconScannerProvider = DoubleCheck.provider(new SwitchingProvider<beacons.RealBeaconScanner>(singletonComponentImpl, 20));
      this.activityTrackerProvider = DoubleCheck.provider(new SwitchingProvider<lifecycle.ActivityTracker>(singletonComponentImpl, 17));
      this.currentActivityProvider = DoubleCheck.provider(new SwitchingProvider<kotlinx.coroutines.flow.Flow<androidx.activity.ComponentActivity>>(singletonComponentImpl, 18));
    }

    @Override
    public Clock getClock() {
      return clockProvider.get();
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
      // Not a field: Dispatchers.Default is returned directly on every call.
      return Dispatchers.getDefault();
    }

    @Override
    public void injectSineProApplication(SineProApplication application) {
      injectSineProApplication2(application);
    }

    @Override
    public co.qualerex.identity.AuthService authService() {
      return authServiceProvider.get();
    }

    @Override
    public co.qualerex.mobile.MobileViewModel mobileViewModel() {
      // A new view model per call. Only the auth service is shared; the build-type provider, the
      // root and emulator checks and the cache clearer are all new.
      return new co.qualerex.mobile.MobileViewModel(authServiceProvider.get(), new build.BuildTypeProvider(context()),
          new security.RootCheck(), new security.EmulatorCheck(), new security.CacheClearer(context()));
    }

    /** A new counter is built for each MainViewModel. */
    @Override
    public co.qualerex.mobile.main.MainViewModel mainViewModel() {
      return new co.qualerex.mobile.main.MainViewModel(newPendingApprovalsCounter(), schedulingService(),
          authServiceProvider.get(), clockProvider.get());
    }

    @Override
    public co.qualerex.ErrorMessageMapper errorMessageMapper() {
      return new co.qualerex.ErrorMessageMapper(context());
    }

    @Override
    public co.qualerex.mobilecheckin.CheckInViewModel.CheckInViewModelFactory checkInViewModelFactory() {
      // The returned factory builds its dependencies per invocation. Each CheckInViewModel it
      // makes gets its own SelfCheckInService, and with it a new CheckInApi and new Retrofit
      // instances; only the permission service is shared.
      return request -> new co.qualerex.mobilecheckin.CheckInViewModel(selfCheckInService(),
          permissionServiceProvider.get(), new geo.AndroidLocationService(context()), request);
    }

    @Override
    public co.qualerex.myprofile.MyProfileViewModel myProfileViewModel() {
      co.qualerex.accesscontrol.AccessControlService accessControlService = accessControlService();
      // BuildInfo combines the current build type with the app's version code, both read from the
      // context when this view model is made.
      return new co.qualerex.myprofile.MyProfileViewModel(context(), authServiceProvider.get(), userProfileService(),
          logsSubmitterService(), new appupdate.NoStoreAppUpdateService(), accessControlService,
          localSettingsService(), new co.qualerex.BuildInfo(new build.BuildTypeProvider(context()).current(),
              appinfo.AppInfoKt.appVersionCode(context())), schedulingService());
    }

    @Override
    public co.qualerex.identity.UserProfileService userProfileService() {
      // Each call creates two Retrofit instances on the authenticated client: one for AccountApi
      // here, one inside documentApi(). Every screen that asks therefore gets its own profile
      // service over the shared token store and auth service.
      return new co.qualerex.identity.RealUserProfileService(
          retrofit(authOkHttpClientProvider.get()).create(app.api.AccountApi.class), userTokenStoreProvider.get(),
          new app.api.ApiErrorConverter(), context().getContentResolver(), documentApi(), context().getCacheDir(),
          authServiceProvider.get());
    }

    /** The document calls: an upload's multipart body is made by its converter, ahead of Moshi's. */
    private app.api.DocumentApi documentApi() {
      // Retrofit tries converter factories in the order they are added, and MoshiConverterFactory
      // accepts any type. Moving the Moshi line above the upload converter would leave the upload
      // converter unreachable.
      return new Retrofit.Builder()
          .baseUrl(BackendSetting.INSTANCE.baseUrl(context()))
          .client(authOkHttpClientProvider.get())
          .addConverterFactory(new app.api.DocumentUploadConverterFactory(context(), moshiProvider.get()))
          .addConverterFactory(MoshiConverterFactory.create(moshiProvider.get()))
          .build().create(app.api.DocumentApi.class);
    }

    @Override
    public co.qualerex.mydocuments.DocumentsViewModel documentsViewModel() {
      return new co.qualerex.mydocuments.DocumentsViewModel(authServiceProvider.get(), userProfileService(), clockProvider.get());
    }

    @Override
    public co.qualerex.mydocuments.upload.UploadDocumentViewModel.UploadDocumentViewModelFactory uploadDocumentViewModelFactory() {
      // Each invocation builds a new metadata extractor and a new profile service for the given
      // category.
      return category -> new co.qualerex.mydocuments.upload.UploadDocumentViewModel(
          new metadata.DocumentMetadataExtractor(context()), userProfileService(), category);
    }

    @Override
    public co.qualerex.mydocuments.viewer.DocumentViewModel.DocumentViewModelFactory documentViewModelFactory() {
      return (category, fileType, fileId) -> new co.qualerex.mydocuments.viewer.DocumentViewModel(
          userProfileService(), category, fileType, fileId);
    }

    private co.qualerex.localsettings.LocalSettingsService localSettings;

    @Override
    public synchronized co.qualerex.localsettings.LocalSettingsService localSettingsService() {
      // Synchronized on this component, the same lock as every other lazy getter in this class, so
      // two threads cannot create two instances. The lock is reentrant, so a constructor that
      // reaches another synchronized getter on the same thread does not deadlock.
      if (localSettings == null) localSettings = new co.qualerex.localsettings.RealLocalSettingsService(preferences());
      return localSettings;
    }

    @Override
    public co.qualerex.forms.FormViewModel.Factory formViewModelFactory() {
      // Per invocation, three APIs are made. CheckInApi comes from checkInApi(), CheckOutApi comes
      // through checkOutRetrofit() so its errors become check-out exceptions, and FormApi comes
      // through apiRetrofit() so its 4xx errors become ApiException.
      return (siteId, visitorTypeId, formType, visitId) -> new co.qualerex.forms.FormViewModel(checkInApi(), checkOutRetrofit().create(app.api.CheckOutApi.class),
          siteId, visitorTypeId, formType, new co.qualerex.checkin.FormPrefillService(
              apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.checkin.FormApi.class)), visitId);
    }

    @Override
    public co.qualerex.permissions.RealPermissionService permissionService() {
      return permissionServiceProvider.get();
    }

    @Override
    public co.qualerex.hostselection.HostSelectionViewModel.Factory hostSelectionViewModelFactory() {
      return (siteId, visitorTypeId) -> new co.qualerex.hostselection.HostSelectionViewModel(
          new requirements.RemoteRequirementsRepository(checkInApi()), siteId, visitorTypeId);
    }

    @Override
    public co.qualerex.visitortypeselection.VisitorTypeSelectionViewModel.Factory visitorTypeSelectionViewModelFactory() {
      return siteId -> new co.qualerex.visitortypeselection.VisitorTypeSelectionViewModel(
          new requirements.RemoteRequirementsRepository(checkInApi()), errorMessageMapper(), siteId);
    }

    @Override
    public app.api.CheckInApi checkInApi() {
      // CheckInApiFactory receives an unbuilt Retrofit.Builder and the base URL, so it can add its
      // own settings before building. The result is new on every call.
      return app.api.CheckInApiFactory.INSTANCE.create(
          retrofitBuilder(authOkHttpClientProvider.get()), BackendSetting.INSTANCE.baseUrl(context()));
    }

    private co.qualerex.mobilecheckin.SelfCheckInService selfCheckInService() {
      // One CheckInApi serves both the requirements repository and the service, so the two share a
      // single Retrofit.
      app.api.CheckInApi checkInApi = checkInApi();
      return new co.qualerex.mobilecheckin.SelfCheckInServiceImpl(authServiceProvider.get(),
          new geo.AndroidLocationService(context()), permissionServiceProvider.get(),
          new requirements.RemoteRequirementsRepository(checkInApi), passService(), checkInApi,
          apiRetrofit(authOkHttpClientProvider.get()).create(api.HostApi.class), Dispatchers.getDefault());
    }

    @Override
    public co.qualerex.hostapprovals.HostApprovalsViewModel hostApprovalsViewModel() {
      // One ApprovalsService instance is shared by the presenter and the view model it is passed
      // to.
      co.qualerex.api.ApprovalsService approvalsService =
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.ApprovalsService.class);
      return new co.qualerex.hostapprovals.HostApprovalsViewModel(
          new co.qualerex.approvals.ApprovalsPresenter(approvalsService), approvalsService);
    }

    @Override
    public app.about.AboutViewModel aboutViewModel() {
      return new app.about.AboutViewModel(origoService());
    }

    private app.origo.coroutines.CallMessageSyncer origoService;

    /**
     * The app's mobile-keys service. It reaches the SDK through MobileKeysFacade, whose endpoint version
     * is a hidden string: making the facade fails, and the registration is reported as that error.
     */
    private synchronized app.origo.coroutines.OrigoService origoService() {
      // Created on first use and kept. The API is passed as a method reference, so
      // ApiProvider.INSTANCE.api is called only when the syncer asks for it.
      if (origoService == null) {
        origoService = new app.origo.coroutines.CallMessageSyncer(context(),
            new app.origo.coroutines.KeysSdkSettings(context()), Dispatchers.getIO(),
            app.origo.coroutines.ApiProvider.INSTANCE::api, appScopeProvider.get());
      }
      return origoService;
    }

    /** The current pass's access credential, with its status from the mobile-keys service. */
    private co.qualerex.accesscontrol.AccessControlService accessControlService() {
      // A new service per call, but both of its inputs are cached: the pass service and the
      // mobile-keys service are shared by every caller.
      return new co.qualerex.accesscontrol.RealAccessControlService(passService(), origoService());
    }

    @Override
    public co.qualerex.hostapprovals.details.directmessage.DirectMessageViewModel.Factory directMessageViewModelFactory() {
      return data -> new co.qualerex.hostapprovals.details.directmessage.DirectMessageViewModel(data,
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.ApprovalsService.class));
    }

    private co.qualerex.rollcall.service.RealRollCallService rollCallService;

    /** One roll call for the app: the screen marks it, Home shows it. */
    private synchronized co.qualerex.rollcall.service.RealRollCallService rollCallService() {
      // Built on first use over a RollCallApi whose 4xx errors become ApiException, plus the
      // shared preferences file and the shared clock.
      if (rollCallService == null) {
        rollCallService = new co.qualerex.rollcall.service.RealRollCallService(
            apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.RollCallApi.class), preferences(),
            clockProvider.get());
      }
      return rollCallService;
    }

    @Override
    public co.qualerex.push.PushEventParser pushEventParser() {
      // New parser per call over the shared Moshi instance, parsing on Dispatchers.Default.
      return new co.qualerex.push.PushEventParser(moshiProvider.get(), Dispatchers.getDefault());
    }

    @Override
    public co.qualerex.rollcall.RollCallViewModel rollCallViewModel() {
      return new co.qualerex.rollcall.RollCallViewModel(authServiceProvider.get(), rollCallService(), refreshService());
    }

    @Override
    public co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsViewModel.Factory passApprovalDetailsViewModelFactory() {
      return (passId, isForRollCall) -> new co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsViewModel(passId,
          isForRollCall, apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.ApprovalsService.class),
          rollCallService());
    }

    private app.schedule.SchedulingService schedulingService;

    /** One scheduling service, so a change made on one screen reloads the others. */
    private synchronized app.schedule.SchedulingService schedulingService() {
      if (schedulingService == null) {
        schedulingService = new app.schedule.SchedulingService(
            apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.SchedulingApi.class));
      }
      return schedulingService;
    }

    @Override
    public co.qualerex.myschedule.week.WeekScheduleViewModel.Factory weekScheduleViewModelFactory() {
      return week -> new co.qualerex.myschedule.week.WeekScheduleViewModel(schedulingService(),
          new rules.RuleEvaluator(), clockProvider.get(), week);
    }

    @Override
    public co.qualerex.myschedule.ScheduleViewModel scheduleViewModel() {
      // Both scheduling arguments receive the same cached SchedulingService, since
      // schedulingService() returns one instance once it is set.
      return new co.qualerex.myschedule.ScheduleViewModel(schedulingService(), localSettingsService(),
          schedulingService(), clockProvider.get());
    }

    @Override
    public co.qualerex.myschedule.week.PeerListViewModel.Factory peerListViewModelFactory() {
      // A constructor reference serves as the factory, so the factory's arguments go straight to
      // the PeerListViewModel constructor.
      return co.qualerex.myschedule.week.PeerListViewModel::new;
    }

    @Override
    public co.qualerex.myschedule.edit.EditScheduleViewModel.Factory editScheduleViewModelFactory() {
      return data -> new co.qualerex.myschedule.edit.EditScheduleViewModel(data, schedulingService(),
          new rules.RuleEvaluator(), clockProvider.get());
    }

    @Override
    public co.qualerex.defaultschedule.DefaultScheduleViewModel.Factory defaultScheduleViewModelFactory() {
      return teamId -> new co.qualerex.defaultschedule.DefaultScheduleViewModel(teamId, schedulingService());
    }

    @Override
    public CoroutineScope appScope() {
      return appScopeProvider.get();
    }

    private co.qualerex.scheduling.ScheduleCoordinator scheduleCoordinator;

    /** One coordinator: the startup task and the alarm receiver share it. */
    @Override
    public synchronized co.qualerex.scheduling.ScheduleCoordinator scheduleCoordinator() {
      // Built once, with the shared local settings and clock and a new ScheduleNotifier. The
      // startup task and the alarm receiver both reach it through this getter.
      if (scheduleCoordinator == null) {
        scheduleCoordinator = new co.qualerex.scheduling.ScheduleCoordinator(context(), localSettingsService(),
            new co.qualerex.scheduling.ScheduleNotifier(context()), clockProvider.get());
      }
      return scheduleCoordinator;
    }

    @Override
    public void injectSchedulingAlarm(co.qualerex.scheduling.SchedulingAlarmReceiver receiver) {
      app.scheduling.SchedulingAlarmInjector.inject(receiver, scheduleCoordinator());
    }

    /** Refreshes the current pass once at the start and again on every refresh signal. */
    private Function1<Continuation<Unit>, Object> passSyncTask() {
      // passController() is called inside the lambda, so the controller and its whole dependency
      // chain are built when the task runs, not when the startup set is built.
      return continuation -> passController().collectRefreshes(continuation);
    }

    /** Keeps the schedule reminder's alarm in step with its setting. */
    private Function1<Continuation<Unit>, Object> scheduleReminderTask() {
      // As with the pass task, the coordinator is resolved only when the task runs.
      return continuation -> scheduleCoordinator().start(continuation);
    }

    /**
     * Created with the component. Every invitation binding below goes through this one module
     * instance.
     */
    private final co.qualerex.invitations.InvitationsModule invitationsModule = new co.qualerex.invitations.InvitationsModule();

    private relay.AlarmRelay<co.qualerex.api.Invitation> invitationAlarmRelay;

    /** One relay: the alarm receiver hands in on it, the reminder notifications read from it. */
    private synchronized relay.AlarmRelay<co.qualerex.api.Invitation> invitationAlarmRelay() {
      // The module makes the relay once; after that, the receiver side and the reminder side read
      // the same field.
      if (invitationAlarmRelay == null) invitationAlarmRelay = invitationsModule.provideAlarmRelay();
      return invitationAlarmRelay;
    }

    @Override
    public stream.AlarmStream<co.qualerex.api.Invitation> invitationAlarmStream() {
      // A new stream object per call, always wrapping the one cached relay.
      return invitationsModule.alarmStreamFrom(invitationAlarmRelay());
    }

    private invitation.InvitationStore invitationStore;

    /** One store, so the alarms and the notifications share one fetch of the invitations. */
    private synchronized invitation.InvitationStore invitationStore() {
      if (invitationStore == null) {
        // Built once, from the invitations API with ApiException mapping, the refresh-driven push
        // flow, the auth service, the pass service, CheckInApi and Dispatchers.Default.
        invitationStore = invitationsModule.provideInvitationStore(
            apiRetrofit(authOkHttpClientProvider.get()).create(app.api.ApiService.class),
            invitationPushes(), authService(), passService(), checkInApi(), Dispatchers.getDefault());
      }
      return invitationStore;
    }

    /** The push service asks for a refresh on an invitation event: each request reaches the store as an invitation push. */
    private kotlinx.coroutines.flow.Flow<invitation.InvitationPushMessage> invitationPushes() {
      // The refreshes flow is turned into an RxJava Observable, mapped, then turned back into a
      // Flow. Each refresh request becomes one empty InvitationPushMessage, so the store learns
      // only that a refresh happened, not what was asked for.
      return kotlinx.coroutines.rx2.RxConvertKt.asFlow(kotlinx.coroutines.rx2.RxConvertKt
          .asObservable(refreshService().refreshes(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE)
          .map(request -> new invitation.InvitationPushMessage()));
    }

    /** Keeps the invitation reminders' alarms in step with the invitations and posts a reminder when its alarm goes off. */
    private Function1<Continuation<Unit>, Object> invitationRemindersTask() {
      // Nothing is built until the task runs. The scheduler and the reminder manager are then made
      // once per run over the shared store, relay, settings and clock.
      return continuation -> {
        Context context = context();
        invitation.AlarmScheduler scheduler = invitationsModule.provideAlarmScheduler(context,
            context.getSystemService(android.app.AlarmManager.class), invitationStore(), localSettingsService(),
            authService(), clockProvider.get());
        co.qualerex.invitations.ReminderNotificationManager notifications = invitationsModule.provideReminderNotificationManager(
            context, context.getSystemService(android.app.NotificationManager.class), invitationStore(),
            invitationsModule.provideInvitationAlarmObservable(invitationAlarmRelay()), localSettingsService(), passService(),
            new notification.NotificationFactory(context, invitationsModule.provideNotificationConfig()), clockProvider.get());
        // mergeArray subscribes to both Completables together. The await suspends until both
        // complete. If either fails, the merged Completable disposes the other and the await
        // throws that error.
        return kotlinx.coroutines.rx2.RxAwaitKt.await(io.reactivex.Completable.mergeArray(
            invitationsModule.provideAlarmCompletable(scheduler),
            invitationsModule.provideReminderCompletable(notifications)), continuation);
      };
    }

    @Override
    public co.qualerex.myschedule.whoisin.WhoIsInViewModel.Factory whoIsInViewModelFactory() {
      // New view model per invocation, sharing the auth service.
      return data -> new co.qualerex.myschedule.whoisin.WhoIsInViewModel(data, authService());
    }

    private co.qualerex.domain.PassService passService;

    /** The user's passes, one holder for the app (check-in refreshes it, the pass screens read it). */
    @Override
    public synchronized co.qualerex.domain.PassService passService() {
      // Built once over a PassApi with ApiException mapping, the refreshes stream and the app
      // scope. Every refresh signal therefore reaches the one cached pass service.
      if (passService == null) {
        passService = new co.qualerex.domain.RealPassService(
            apiRetrofit(authOkHttpClientProvider.get()).create(api.PassApi.class), refreshService().refreshes(), appScope());
      }
      return passService;
    }

    @Override
    public co.qualerex.invites.UpcomingViewModel upcomingViewModel() {
      // The upcoming-invites use case is new per call, with its own Retrofit; the pass service
      // passed alongside it is the shared one.
      return new co.qualerex.invites.UpcomingViewModel(new co.qualerex.invites.UpcomingInvitesUseCase(
          apiRetrofit(authOkHttpClientProvider.get()).create(app.api.ApiService.class), clockProvider.get(),
          refreshService().refreshes()),
          passService());
    }

    @Override
    public co.qualerex.mypass.MyPassViewModel myPassViewModel() {
      return new co.qualerex.mypass.MyPassViewModel(passService(), authServiceProvider.get(),
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.sitedashboard.WidgetsApi.class));
    }

    private co.qualerex.healthybuilding.HealthyBuildingService healthyBuildingService;

    /** One building-services client: building it fetches its feature flags. Debug builds use its DEV environment. */
    @Override
    public synchronized co.qualerex.healthybuilding.HealthyBuildingService healthyBuildingService() {
      if (healthyBuildingService == null) {
        // The environment is chosen once, at first creation. A DEBUG build type gives DEV; any
        // other build type gives PROD.
        fms.hbs.network.type.HBSEnvironmentType env =
            new build.BuildTypeProvider(context()).current() == co.qualerex.api.device.BuildType.DEBUG
                ? fms.hbs.network.type.HBSEnvironmentType.DEV : fms.hbs.network.type.HBSEnvironmentType.PROD;
        healthyBuildingService = new co.qualerex.healthybuilding.HealthyBuildingService(
            new fms.hbs.network.main.HBDataProvider.Builder(context())
                .withAppType(fms.hbs.network.type.HBSApplicationType.FORGE_IAM).withEnv(env).build(), 30_000);
      }
      return healthyBuildingService;
    }

    @Override
    public co.qualerex.sitedashboard.SiteDashboardViewModel.Factory siteDashboardViewModelFactory() {
      // Each invocation gets its own site repository and WidgetsApi. The HealthyBuildingService
      // and the user token store it receives are shared.
      return siteId -> new co.qualerex.sitedashboard.SiteDashboardViewModel(siteId, siteRepository(),
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.sitedashboard.WidgetsApi.class),
          healthyBuildingService(), userTokenStoreProvider.get());
    }

    @Override
    public co.qualerex.pointr.PointrSession pointrSession() {
      // A new session wrapper per call over the one shared map client (id 14).
      return new co.qualerex.pointr.SiteLoader(pointrClientProvider.get());
    }

    @Override
    public maps.MapService mapService() {
      return mapServiceProvider.get();
    }

    @Override
    public wayfinding.WayfindingViewModel.Factory wayfindingViewModelFactory() {
      // The navigator is shared through id 19. Only the handle differs between view models.
      return handle -> new wayfinding.WayfindingViewModel(pointrNavigatorProvider.get(), handle);
    }

    @Override
    public nearby.NearbyViewModel.Factory nearbyViewModelFactory() {
      // Each view model gets a new site locator and a fresh Bluetooth state flow. The beacon
      // scanner and map service come from cached providers.
      return handle -> new nearby.NearbyViewModel(siteLocator(), beaconScannerProvider.get(), mapServiceProvider.get(),
          bluetoothState(), handle);
    }

    private beacons.SiteLocator siteLocator() {
      return new co.qualerex.pointr.PointrSiteLocator(pointrClientProvider.get());
    }

    private android.bluetooth.BluetoothManager bluetoothManager() {
      return context().getSystemService(android.bluetooth.BluetoothManager.class);
    }

    private kotlinx.coroutines.flow.Flow<Boolean> bluetoothState() {
      // The flow is built from the context and a fresh BluetoothManager lookup on each call.
      return beacons.BluetoothStateKt.bluetoothState(context(), bluetoothManager());
    }

    @Override
    public void injectMapFragment(co.qualerex.pointr.MapFragment fragment) {
      // Each fragment gets a new session from pointrSession(), all over the same map client.
      co.qualerex.pointr.MapFragmentInjector.injectPointrManager(fragment, pointrSession());
    }

    @Override
    public geo.LocationSource locationSource() {
      return new co.qualerex.pointr.PointrLocationSource(pointrClientProvider.get());
    }

    public sites.SitesUseCase sitesUseCase() {
      return new sites.SitesUseCase(siteRepository());
    }

    @Override
    public co.qualerex.nearbysites.NearbySitesUseCase nearbySitesUseCase() {
      return new co.qualerex.nearbysites.NearbySitesUseCase(new geo.AndroidLocationService(context()), siteRepository());
    }

    /** Check-out errors come back as the typed exceptions of their codes (PASS_NOT_FOUND, ...). */
    private Retrofit checkOutRetrofit() {
      // Like apiRetrofit(), but errors go through CheckInApiFactory.mapError instead of
      // toApiException. Each call makes a new Retrofit, so callers that want CheckOutApi and
      // PassApi on one instance build it once and pass it down.
      return retrofitBuilder(authOkHttpClientProvider.get())
          .addCallAdapterFactory(new app.api.ErrorTransformingCallAdapterFactory(
              (retrofit, t) -> app.api.CheckInApiFactory.INSTANCE.mapError(t)))
          .build();
    }

    private checkout.CheckOutUseCase checkOutUseCase(Retrofit checkOutRetrofit, api.PassApi passApi) {
      // New use case per call. The refresh service it gets is the shared one, so a check-out can
      // signal the other screens.
      return new checkout.CheckOutUseCase(
          checkOutRetrofit.create(app.api.CheckOutApi.class), siteRepository(), passApi,
          new co.qualerex.location.LocationRepository(new geo.AndroidLocationService(context())),
          new tracking.Analytics(), new geo.LocationPermissions(context()), refreshService());
    }

    @Override
    public co.qualerex.site.CheckInNavigator checkInNavigator() {
      // One check-out Retrofit yields both the PassApi and the use case's CheckOutApi, so both map
      // errors the same way.
      Retrofit checkOutRetrofit = checkOutRetrofit();
      api.PassApi passApi = checkOutRetrofit.create(api.PassApi.class);
      return new co.qualerex.site.CheckInNavigator(checkOutUseCase(checkOutRetrofit, passApi), passApi, errorMessageMapper());
    }

    /**
     * Made with the component and returned as is, so every caller shares one repository.
     */
    private final co.qualerex.site.BarcodeRepository barcodeRepository = new co.qualerex.site.BarcodeRepository();

    @Override
    public co.qualerex.site.BarcodeRepository barcodeRepository() {
      return barcodeRepository;
    }

    private co.qualerex.CameraPermissions cameraPermissions;

    /** One for the app: it follows the activities to notice a permission given or taken in settings. */
    @Override
    public synchronized co.qualerex.CameraPermissions cameraPermissions() {
      // Built from the Application rather than a context, and kept for the life of the graph.
      if (cameraPermissions == null) cameraPermissions = new co.qualerex.CameraPermissions(application());
      return cameraPermissions;
    }

    private co.qualerex.pass.PassController passController;

    /** The one pass engine: it holds the current pass (persisted) and the check-in or check-out in flight. */
    @Override
    public synchronized co.qualerex.pass.PassController passController() {
      if (passController == null) {
        // Building this Retrofit before the use case lets PassApi and the check-out use case share
        // it, as in checkInNavigator().
        Retrofit checkOutRetrofit = checkOutRetrofit();
        api.PassApi passApi = checkOutRetrofit.create(api.PassApi.class);
        // The pass controller is persisted in its own SharedPreferences file. Its constructor
        // arguments reach selfCheckInService(), visitedSitesStore() (and through it passService())
        // and refreshService(). All run under this component's reentrant lock.
        passController = new co.qualerex.pass.PassController(moshiProvider.get(),
            context().getSharedPreferences("passController", Context.MODE_PRIVATE),
            new checkin.CheckInUseCase(selfCheckInService(), passApi), checkOutUseCase(checkOutRetrofit, passApi),
            authServiceProvider.get(), visitedSitesStore(), passApi, new concurrency.CoroutineRunner(), refreshService(),
            appScope(), CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, throwable) -> {
              // The handler logs a failed check-in or check-out and returns normally. The failure
              // goes no further than this log line.
              android.util.Log.e("PassController", "Check-in or check-out failed", throwable);
              return Unit.INSTANCE;
            }));
      }
      return passController;
    }

    @Override
    public co.qualerex.mobile.home.HomeViewModel homeViewModel() {
      co.qualerex.accesscontrol.AccessControlService accessControlService = accessControlService();
      // nearbysites.NearbySitesUseCase here is a different class from the co.qualerex one that
      // nearbySitesUseCase() returns, and it also takes the permission service. The invites use
      // case is new per call; the pass, roll-call and refresh services are shared.
      return new co.qualerex.mobile.home.HomeViewModel(authServiceProvider.get(), passService(), localSettingsService(),
          rollCallService(), refreshService(),
          new nearbysites.NearbySitesUseCase(permissionServiceProvider.get(), new geo.AndroidLocationService(context()), siteRepository()),
          new co.qualerex.invites.UpcomingInvitesUseCase(
              apiRetrofit(authOkHttpClientProvider.get()).create(app.api.ApiService.class), clockProvider.get(),
              refreshService().refreshes()),
          accessControlService, sitesUseCase());
    }

    @Override
    public co.qualerex.mypersonaldetails.MyPersonalDetailsViewModel myPersonalDetailsViewModel() {
      return new co.qualerex.mypersonaldetails.MyPersonalDetailsViewModel(
          new app.personaldetails.PersonalDetailsValidator(context()), authServiceProvider.get(), userProfileService(), context());
    }

    @Override
    public co.qualerex.notificationssettings.NotificationsSettingsViewModel notificationsSettingsViewModel() {
      // GeofenceSettings is made over the shared preferences file, so it reads and writes the same
      // file as the other settings users.
      return new co.qualerex.notificationssettings.NotificationsSettingsViewModel(authServiceProvider.get(),
          userProfileService(), localSettingsService(), new co.qualerex.location.geofence.GeofenceSettings(preferences()),
          clockProvider.get(), schedulingService());
    }

    /**
     * One refresh channel for the graph. The pass service, invitations, check-out, roll call and
     * home all take this instance, so a single signal reaches each of them.
     */
    private final refresh.RefreshService refreshService = new refresh.RefreshService();

    @Override
    public refresh.RefreshService refreshService() {
      return refreshService;
    }

    @Override
    public co.qualerex.sites.SiteRepository siteRepository() {
      // A new repository per call, over a SitesApi with ApiException mapping.
      return new co.qualerex.sites.SiteRepository(
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.sites.SitesApi.class));
    }

    private co.qualerex.site.VisitedSitesStore visitedSitesStore;

    /** The visited sites, one store for the app. */
    @Override
    public synchronized co.qualerex.site.VisitedSitesStore visitedSitesStore() {
      if (visitedSitesStore == null) {
        visitedSitesStore = new co.qualerex.site.VisitedSitesStore(passService());
        // Runs once, at creation, inside the null check. The store starts following login changes
        // a single time, however often it is requested.
        visitedSitesStore.clearOnLoginChanges(authServiceProvider.get(), appScope());
      }
      return visitedSitesStore;
    }

    private co.qualerex.ForegroundTracker foregroundTracker;

    private synchronized co.qualerex.ForegroundTracker foregroundTracker() {
      if (foregroundTracker == null) {
        // Built once from the ActivityManager and KeyguardManager system services and the app
        // scope.
        foregroundTracker = new co.qualerex.ForegroundTracker(context(),
            (android.app.ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE),
            (android.app.KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE), appScopeProvider.get());
      }
      return foregroundTracker;
    }

    private database.GeofenceStore geofenceStore;

    /** The geofences of the visited sites and their states (the location database). */
    @Override
    public synchronized database.GeofenceStore geofenceStore() {
      if (geofenceStore == null) {
        // Uses the geofence queries of the shared site database, so the monitor and the store see
        // the same rows.
        geofenceStore = new database.GeofenceStore(siteDatabase().getGeofenceQueries(), clockProvider.get());
      }
      return geofenceStore;
    }

    private app.site.SiteDatabase siteDatabase;

    private synchronized app.site.SiteDatabase siteDatabase() {
      if (siteDatabase == null) {
        // One SQLDelight driver over the file location.db, built from the schema on first use and
        // kept for the graph's life.
        siteDatabase = new app.site.SiteDatabase(new com.squareup.sqldelight.android.AndroidSqliteDriver(
            co.qualerex.LocationDatabase.Companion.getSchema(), context(), "location.db"));
      }
      return siteDatabase;
    }

    private co.qualerex.location.LocationRepository locationRepository;

    private synchronized co.qualerex.location.LocationRepository locationRepository() {
      if (locationRepository == null) {
        // Built once; the geofence monitor, its transition handler and the geofence receiver share
        // it.
        locationRepository = new co.qualerex.location.LocationRepository(new geo.AndroidLocationService(context()), context());
      }
      return locationRepository;
    }

    private app.device.ConnectivityMonitor connectivityMonitor;

    private synchronized app.device.ConnectivityMonitor connectivityMonitor() {
      if (connectivityMonitor == null) {
        // Built once from the connectivity system service and an analytics object.
        connectivityMonitor = new app.device.ConnectivityMonitor(context(),
            (android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE), new tracking.Analytics());
      }
      return connectivityMonitor;
    }

    private co.qualerex.location.geofence.GeofenceClient geofenceClient;

    private synchronized co.qualerex.location.geofence.GeofenceClient geofenceClient() {
      if (geofenceClient == null) {
        // Built once over the Play services geofencing client, the geofence store, the visited
        // sites and the app scope.
        geofenceClient = new co.qualerex.location.geofence.GeofenceClient(context(),
            com.google.android.gms.location.LocationServices.getGeofencingClient(context()), geofenceStore(),
            visitedSitesStore(), appScopeProvider.get());
      }
      return geofenceClient;
    }

    /** WorkManager, set up with the default configuration the first time it is asked for. */
    private synchronized androidx.work.WorkManager workScheduler() {
      try {
        // WorkManager.getInstance throws IllegalStateException when it was never initialized. The
        // catch then initializes it with a default Configuration and asks again. Being
        // synchronized keeps two callers of this method from both running initialize.
        return androidx.work.WorkManager.getInstance(context());
      } catch (IllegalStateException notInitialized) {
        androidx.work.WorkManager.initialize(context(), new androidx.work.Configuration.Builder().build());
        return androidx.work.WorkManager.getInstance(context());
      }
    }

    private co.qualerex.location.geofence.GeofenceMonitor geofenceMonitor;

    /** Follows the device's location against the stored geofences and acts on their transitions. */
    @Override
    public synchronized co.qualerex.location.geofence.GeofenceMonitor geofenceMonitor() {
      if (geofenceMonitor == null) {
        // The handler is built first so the task runner below can wrap it. passController(),
        // geofenceStore() and foregroundTracker() are each called several times here, and every
        // call returns the same cached instance.
        co.qualerex.location.geofence.GeofenceTransitionHandler handler =
            new co.qualerex.location.geofence.GeofenceTransitionHandler(context(), passController(), geofenceStore(),
                visitedSitesStore(), checkInApi(), foregroundTracker(),
                new co.qualerex.location.geofence.GeofenceSettings(preferences()), siteRepository(), geofenceClient(),
                locationRepository(), connectivityMonitor());
        // The monitor, the task runner, the handler and the exit handler all receive the same
        // PassController and GeofenceStore.
        geofenceMonitor = new co.qualerex.location.geofence.GeofenceMonitor(foregroundTracker(), locationRepository(),
            siteDatabase(), geofenceStore(), passController(),
            new co.qualerex.location.geofence.GeofenceTransitionsTaskRunner(handler, geofenceStore(), passController(),
                nearbyNotifications(), new co.qualerex.location.geofence.AutoCheckInConnectivityNotification(nearbyNotifications()),
                geofenceExitHandler()),
            new util.WorkRunner(appScopeProvider.get()), workScheduler(), clockProvider.get(), appScopeProvider.get());
      }
      return geofenceMonitor;
    }

    private co.qualerex.location.geofence.GeofenceExitHandler geofenceExitHandler;

    /** Follows up leaving the site of the current pass: exit reminder, auto check-out or the check-out dialog. */
    private synchronized co.qualerex.location.geofence.GeofenceExitHandler geofenceExitHandler() {
      if (geofenceExitHandler == null) {
        // Check-outs from here use checkOutRetrofit(), so their errors map the same way as manual
        // check-outs. The dialog controller and the exit handler share one foreground tracker.
        geofenceExitHandler = new co.qualerex.location.geofence.GeofenceExitHandler(context(), passController(),
            checkOutRetrofit().create(app.api.CheckOutApi.class),
            new co.qualerex.location.geofence.CheckOutDialogController(context(), foregroundTracker(), passController()),
            foregroundTracker(), new co.qualerex.location.geofence.GeofenceSettings(preferences()),
            exitSiteReminderScheduler(), connectivityMonitor(), exitNotificationFactory());
      }
      return geofenceExitHandler;
    }

    private app.location.ExitSiteReminderScheduler exitSiteReminderScheduler;

    private synchronized app.location.ExitSiteReminderScheduler exitSiteReminderScheduler() {
      if (exitSiteReminderScheduler == null) {
        // Built once, keeping its state in its own SharedPreferences file.
        exitSiteReminderScheduler = new app.location.ExitSiteReminderScheduler(context(),
            context().getSystemService(android.app.AlarmManager.class), passController(),
            context().getSharedPreferences("exitSiteReminder", Context.MODE_PRIVATE));
      }
      return exitSiteReminderScheduler;
    }

    private notification.NotificationFactory exitNotificationFactory() {
      // A new factory per call, bound to the exit channel.
      return new notification.NotificationFactory(context(), co.qualerex.site.NotificationChannelsKt.exitChannel());
    }

    @Override
    public void injectReceiver(co.qualerex.site.ExitSiteReminderBroadcastReceiver receiver) {
      // The scheduler, geofence client and pass controller are the shared instances; only the
      // notification factory is new for each receiver.
      co.qualerex.site.ExitSiteReminderFieldInjector.injectPreferences(receiver, exitSiteReminderScheduler());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectGeofence(receiver, geofenceClient());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectCallbackSink(receiver, exitNotificationFactory());
      co.qualerex.site.ExitSiteReminderFieldInjector.injectPassRepository(receiver, passController());
    }

    @Override
    public void injectGeofenceReceiver(co.qualerex.location.geofence.GeofenceReceiver receiver) {
      // Assigned directly, so these receiver fields must be visible from this package. Except for
      // the new analytics object, each value is shared with the rest of the graph.
      receiver.geofenceProcessor = geofenceMonitor();
      receiver.geofences = geofenceClient();
      receiver.locations = locationRepository();
      receiver.clock = clockProvider.get();
      receiver.workManager = workScheduler();
      receiver.scope = appScopeProvider.get();
      receiver.analytics = new tracking.Analytics();
    }

    private co.qualerex.site.NearbyNotifications nearbyNotifications;

    /** Posts and cancels the nearby-site notifications. */
    @Override
    public synchronized co.qualerex.site.NearbyNotifications nearbyNotifications() {
      // Built once, over a new factory on the nearby channel, the notification system service, the
      // visited sites and the app scope.
      if (nearbyNotifications == null) {
        nearbyNotifications = new co.qualerex.site.NearbyNotifications(context(),
            new notification.NotificationFactory(context(), co.qualerex.site.NotificationChannels.INSTANCE.nearby()),
            (android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE),
            visitedSitesStore(), appScopeProvider.get());
      }
      return nearbyNotifications;
    }

    @Override
    public void injectService(co.qualerex.site.NotificationActionsIntentService service) {
      // The pass controller and nearby notifications are the shared instances. The notification
      // manager and the analytics object are fetched or made for each service.
      co.qualerex.site.NotificationActionsFieldInjector.injectPassSession(service, passController());
      co.qualerex.site.NotificationActionsFieldInjector.injectNotificationManager(service,
          (android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
      co.qualerex.site.NotificationActionsFieldInjector.injectNotificationStore(service, new tracking.Analytics());
      co.qualerex.site.NotificationActionsFieldInjector.injectClock(service, nearbyNotifications());
    }

    @Override
    public void injectDisableNotificationReceiver(co.qualerex.incoming.DisableNotificationReceiver receiver) {
      // The receiver gets a new analytics object and the shared nearby notifications.
      receiver.analytics = new tracking.Analytics();
      receiver.nearbyNotifications = nearbyNotifications();
    }

    /** Registers the visited sites' geofences at login and removes them at logout. */
    private Function0<Unit> geofenceLoginFollower() {
      // geofenceClient() is called inside the lambda, so the client is built when the initializer
      // runs.
      return () -> {
        geofenceClient().followLogin(authServiceProvider.get());
        return Unit.INSTANCE;
      };
    }

    /** Refills the visited sites from the pass history whenever the login state changes. */
    private Function0<Unit> siteVisitRefresh() {
      // Unlike geofenceLoginFollower(), the arguments here are evaluated at once, so
      // visitedSitesStore() is created when the initializer set is built.
      return new co.qualerex.site.SiteVisitTracker().createRefreshAction(authServiceProvider.get(), visitedSitesStore(),
          appScopeProvider.get());
    }

    /** Sends the lines the remote log library keeps, with the subject and report, off the main thread. */
    private app.logs.LogsSubmitterService logsSubmitterService() {
      // Adapts a suspend interface with a lambda. withContext moves the blocking send onto
      // Dispatchers.IO and resumes the caller's continuation when it returns.
      return (subject, report, continuation) -> kotlinx.coroutines.BuildersKt.withContext(Dispatchers.getIO(),
          (scope, c) -> {
            remotelog.RemoteLog.sendLogs(subject, report);
            return Unit.INSTANCE;
          }, continuation);
    }

    @Override
    public void injectInto(co.qualerex.firebase.CrashlyticsAppender appender) {
      // The default Firebase app from the google-services values (on a device FirebaseInitProvider has started it).
      com.google.firebase.FirebaseApp.initializeApp(context());
      // initializeApp comes first because FirebaseCrashlytics.getInstance() needs the default
      // Firebase app to exist.
      appender.setFirebaseCrashlytics(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance());
    }

    @Override
    public void inject(co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingFragment fragment) {
      // Injection assigns a factory, not a view model. Each site id the fragment passes gets a new
      // view model with its own repositories.
      fragment.viewModelFactory = siteId -> new co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingViewModel(
          context(), authServiceProvider.get(), visitedSitesStore(), siteRepository(),
          new requirements.RemoteRequirementsRepository(checkInApi()), permissionServiceProvider.get(), siteId);
    }

    @Override
    public co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsViewModel.Factory diagnosticLogsViewModelFactory() {
      // The Application is recovered from the context by a cast, which holds as long as the
      // module's context is the application context.
      return logData -> new co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsViewModel(
          (Application) context().getApplicationContext(), logsSubmitterService(), logData);
    }

    @Override
    public co.qualerex.profile.SiteProfileViewModel siteProfileViewModel() {
      return new co.qualerex.profile.SiteProfileViewModel(context(), checkInApi(), visitedSitesStore(),
          siteRepository(), errorMessageMapper());
    }

    private app.approvalcount.PendingApprovalsCounter newPendingApprovalsCounter() {
      // A new counter per MainViewModel, from the base URL and an ApprovalsService with
      // ApiException mapping.
      return new app.approvalcount.PendingApprovalsCounter(BackendSetting.INSTANCE.baseUrl(context()),
          apiRetrofit(authOkHttpClientProvider.get()).create(co.qualerex.api.ApprovalsService.class));
    }

    private android.content.SharedPreferences preferences() {
      // The file name is the package name plus _preferences, the same name Android uses for
      // default shared preferences. Android caches SharedPreferences by name, so repeated calls
      // return the same object.
      return context().getSharedPreferences(context().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Calls the backend services at the backend setting's base URL, through the given client. */
    private Retrofit retrofit(OkHttpClient client) {
      // The result of retrofitBuilder() with nothing added, so errors reach callers as Retrofit
      // raised them.
      return retrofitBuilder(client).build();
    }

    private Retrofit.Builder retrofitBuilder(OkHttpClient client) {
      // The base URL is read from BackendSetting each time a builder is made. Retrofits made later
      // follow a changed setting; APIs already held by cached services keep the URL they were
      // built with.
      return new Retrofit.Builder()
          .baseUrl(BackendSetting.INSTANCE.baseUrl(context()))
          .client(client)
          .addConverterFactory(MoshiConverterFactory.create(moshiProvider.get()));
    }

    /** As retrofit(), and a 4xx reply with an error body fails the call with an ApiException. */
    private Retrofit apiRetrofit(OkHttpClient client) {
      // Adds the call adapter that passes each failure through toApiException() before the caller
      // sees it.
      return retrofitBuilder(client)
          .addCallAdapterFactory(new app.api.ErrorTransformingCallAdapterFactory((retrofit, t) -> toApiException(t)))
          .build();
    }

    private static Throwable toApiException(Throwable throwable) {
      // Example: an HttpException with status 404 and a body gives 404 / 100 = 4. If the body
      // converts, the result is an ApiException wrapping the original. Status 500 gives 5 and is
      // returned unchanged, as are non-HTTP failures and 4xx bodies that convert to null.
      if (throwable instanceof retrofit2.HttpException) {
        retrofit2.Response<?> response = ((retrofit2.HttpException) throwable).response();
        if (response != null && response.code() / 100 == 4 && response.errorBody() != null) {
          co.qualerex.api.ApiError apiError = new app.api.ApiErrorConverter().convert(response.errorBody());
          if (apiError != null) {
            return new co.qualerex.api.ApiException(apiError, throwable);
          }
        }
      }
      return throwable;
    }

    private co.qualerex.api.auth.UserAuthApi userAuthApi() {
      // Stays on the plain client. The authenticated client (id 12) needs the token store (id 9),
      // and the token store needs this API, so putting this API on the authenticated client would
      // loop back into the token store's own provider.
      return retrofit(okHttpClientProvider.get()).create(co.qualerex.api.auth.UserAuthApi.class);
    }

    /** Starts following the stored session, so the login state is known. */
    private Function1<Continuation<Unit>, Object> sessionStartTask() {
      // The auth service is resolved when the task runs, and its start suspends in that task.
      return continuation -> authServiceProvider.get().start(continuation);
    }

    private Application application() {
      return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    private Context context() {
      // Both context() and application() are derived from the module at each call, so nothing here
      // holds them.
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    private SineProApplication injectSineProApplication2(SineProApplication instance) {
      // Each injection hands the application a new runner from startupCoordinator().
      app.startup.ApplicationInjector.inject(instance, startupCoordinator());
      return instance;
    }

    /**
     * Only appScopeProvider is resolved here. The four collections are passed as providers, so
     * their members are built only when the runner calls get() on them.
     */
    private StartupTaskRunner startupCoordinator() {
      return new StartupTaskRunner(application(), orderedInitializersProvider, initializersProvider,
          startupTasksProvider, activityLifecycleCallbacksProvider, appScopeProvider.get());
    }

    private RoutingConfigApi routingConfigApi() {
      // Used only to build the routing service (id 4). That binding is cached, so this API is made
      // once per graph.
      return new Retrofit.Builder()
          .baseUrl(BackendSetting.INSTANCE.baseUrl(context()))
          .client(okHttpClientProvider.get())
          .addConverterFactory(MoshiConverterFactory.create(moshiProvider.get()))
          .build()
          .create(RoutingConfigApi.class);
    }

    /** Fetches the routing config, so later calls reach the services it names. */
    private Function1<Continuation<Unit>, Object> routingUpdateTask() {
      // The cached routing service's update suspends within this startup task.
      return continuation -> routingServiceProvider.get().update(continuation);
    }

    // Creates singleton bindings by their numeric id.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponent;

      /**
       * The numeric id chosen in initialize(). get() has no cache of its own; any reuse comes from
       * the DoubleCheck wrapped around it.
       */
      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
            // The default time zone is read once, when this clock is made. The clock is cached, so
            // a later change of the device zone does not reach it.
            return (T) Clock.systemDefaultZone();
          // The SupervisorJob has no parent, so the scope is not tied to anything else; no code
          // here cancels it.
          case 1:
            // Tasks fail on their own: a failed task is logged and leaves the others running.
            return (T) CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null)
                .plus(Dispatchers.getDefault())
                .plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, throwable) -> {
                  android.util.Log.e("AppScope", "Uncaught in app scope", throwable);
                  return Unit.INSTANCE;
                })));
          case 2:
            // Moshi consults adapters in the order they were added. The Uri and API-type adapters
            // therefore win over the reflective KotlinJsonAdapterFactory, which would otherwise
            // handle every Kotlin class.
            return (T) new Moshi.Builder().add(co.qualerex.moshi.UriJsonAdapter.INSTANCE).add(co.qualerex.moshi.ApiTypesJsonAdapter.INSTANCE).add(new KotlinJsonAdapterFactory()).build();
          case 3:
            // A client with OkHttp's defaults. It serves the unauthenticated APIs and is also the
            // base passed to id 12 for the authenticated client.
            return (T) new OkHttpClient();
          case 4:
            // The routing config URL is passed as a lambda, so it is read from BackendSetting
            // whenever the service asks, not once at construction.
            return (T) new RealRoutingService(singletonComponent.context(),
                new storage.DataStoreFactory(singletonComponent.context()), singletonComponent.moshiProvider.get(),
                () -> BackendSetting.INSTANCE.routingConfigUrl(singletonComponent.context()),
                singletonComponent.routingConfigApi(), Dispatchers.getIO(), singletonComponent.appScopeProvider.get());
          case 5:
            // Logging first, so that the other tasks' lines reach its appenders.
            return (T) ImmutableSet.<Ordered<Function0<Unit>>>of(new Ordered<Function0<Unit>>(0, () -> {
              co.qualerex.logging.LogConfiguration.INSTANCE.configure(singletonComponent.application());
              return Unit.INSTANCE;
            }));
          case 6:
            // Three initializers. The map client is resolved at once, and siteVisitRefresh()
            // resolves the visited-sites store while this set is built.
            return (T) ImmutableSet.<Function0<Unit>>of(new co.qualerex.pointr.PointrInitializer(singletonComponent.pointrClientProvider.get()),
                singletonComponent.siteVisitRefresh(), singletonComponent.geofenceLoginFollower());
          case 7:
            // Five suspend tasks. Each lambda resolves its service only when the runner starts it.
            return (T) ImmutableSet.of(singletonComponent.sessionStartTask(), singletonComponent.routingUpdateTask(),
                singletonComponent.scheduleReminderTask(), singletonComponent.invitationRemindersTask(),
                singletonComponent.passSyncTask());
          case 8:
            // The tracker registered for activity callbacks is the same cached instance that id 18
            // turns into the current-activity flow, which the map service and the beacon scanner
            // consume.
            return (T) ImmutableSet.<Application.ActivityLifecycleCallbacks>of(singletonComponent.activityTrackerProvider.get());
          case 9:
            // The token store shares the default preferences file, and its refresher calls the
            // user auth API on the plain client.
            return (T) new co.qualerex.api.auth.RealUserTokenStore(singletonComponent.preferences(),
                co.qualerex.api.auth.AuthModule.INSTANCE.provideTokenRefresher(new co.qualerex.api.auth.UserTokenRefresher(
                    singletonComponent.userAuthApi(), co.qualerex.api.device.DeviceType.MOBILE)));
          case 10:
            return (T) new deviceauth.DeviceRegistrar(singletonComponent.preferences(),
                singletonComponent.retrofit(singletonComponent.okHttpClientProvider.get()).create(deviceauth.DeviceApi.class));
          case 11:
            // The auth service uses both clients: the user auth API on the plain one, AccountApi
            // on the authenticated one.
            return (T) new co.qualerex.identity.RealAuthService(singletonComponent.userAuthApi(),
                singletonComponent.retrofit(singletonComponent.authOkHttpClientProvider.get()).create(app.api.AccountApi.class),
                singletonComponent.userTokenStoreProvider.get(), singletonComponent.deviceIdStoreProvider.get(),
                new app.api.ApiErrorConverter(), singletonComponent.appScopeProvider.get());
          case 12:
            // The authenticated client is derived from the plain client, with a token-refresh
            // interceptor and an auth-header interceptor over the same cached token store.
            return (T) co.qualerex.api.auth.AuthModule.INSTANCE.provideAuthenticatedOkHttpClient(
                singletonComponent.okHttpClientProvider.get(),
                new co.qualerex.api.auth.TokenRefreshInterceptor(new app.api.ApiErrorConverter(),
                    singletonComponent.userTokenStoreProvider.get()),
                new co.qualerex.api.auth.UserAuthHeaderInterceptor(singletonComponent.userTokenStoreProvider.get()));
          case 13:
            return (T) new co.qualerex.permissions.RealPermissionService(singletonComponent.context());
          case 14:
            return (T) new co.qualerex.pointr.PointrClient(singletonComponent.context(),
                co.qualerex.pointr.PointrSettingsFactory.provide(), co.qualerex.pointr.PointrDispatcherFactory.provide(),
                singletonComponent.appScopeProvider.get());
          case 15:
            // Both the map provider and the current-activity flow come from cached providers, so
            // the map service shares them with the beacon scanner and the navigator.
            return (T) new maps.RealMapService(singletonComponent.context(), singletonComponent.pointrMapProviderProvider.get(),
                singletonComponent.currentActivityProvider.get(), singletonComponent.appScopeProvider.get());
          case 16:
            return (T) new co.qualerex.pointr.PointrMapProvider(singletonComponent.pointrClientProvider.get());
          case 17:
            return (T) new lifecycle.ActivityTracker();
          case 18:
            return (T) lifecycle.CurrentActivityFactory.provide(singletonComponent.activityTrackerProvider.get());
          case 19:
            return (T) new co.qualerex.pointr.RealPointrNavigator(singletonComponent.pointrClientProvider.get());
          case 20:
            // The scanner gets a fresh BluetoothManager lookup and a new site locator, but the
            // shared current-activity flow and app scope.
            return (T) new beacons.RealBeaconScanner(singletonComponent.context(), singletonComponent.bluetoothManager(),
                singletonComponent.siteLocator(), singletonComponent.currentActivityProvider.get(), singletonComponent.appScopeProvider.get());
          default:
            // Reached only if initialize() gives an id with no case here. The AssertionError
            // carries that id.
            throw new AssertionError(id);
        }
      }
    }
  }
}
