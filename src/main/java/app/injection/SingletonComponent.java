/*
 * Declares the contract that Dagger's generated application component implements, so the app's
 * graph can be reached from objects Dagger does not create. Each abstract method without
 * parameters is a provision method: Dagger resolves it by its exact return type and returns what
 * the graph binds there. Each void method taking one object is a members-injection method that
 * fills that object's injected fields. The extra injector interfaces are merged into this same
 * component, so their methods are served by this one graph too.
 */
package app.injection;

import co.qualerex.pro.SineProApplication;
import dagger.hilt.internal.GeneratedComponent;
import runtime.AppComponents;

/**
 * Base of the application-wide component: the injector the Application calls and the entry points
 * that code outside the graph reads through EntryPoints.
 */
public abstract class SingletonComponent implements GeneratedComponent, AppComponents,
    co.qualerex.site.NotificationActionsIntentServiceInjector, co.qualerex.site.ExitSiteReminderReceiverInjector,
    app.geofence.GeofenceTroubleshootingInjector, co.qualerex.firebase.CrashlyticsAppender.Injector {
  /**
   * Android creates the Application object, so its injected fields stay unset until this method is
   * called with it.
   */
  public abstract void injectSineProApplication(SineProApplication application);

  public abstract co.qualerex.identity.AuthService authService();

  public abstract co.qualerex.mobile.MobileViewModel mobileViewModel();

  public abstract co.qualerex.mobile.main.MainViewModel mainViewModel();

  public abstract co.qualerex.ErrorMessageMapper errorMessageMapper();

  public abstract co.qualerex.myprofile.MyProfileViewModel myProfileViewModel();
  public abstract co.qualerex.hostapprovals.HostApprovalsViewModel hostApprovalsViewModel();

  /**
   * For the Factory return types the component hands out the factory itself, and view models of
   * those types are then built through the factory rather than fetched from the graph.
   */
  public abstract co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsViewModel.Factory passApprovalDetailsViewModelFactory();

  public abstract co.qualerex.identity.UserProfileService userProfileService();

  public abstract co.qualerex.mydocuments.DocumentsViewModel documentsViewModel();

  public abstract co.qualerex.mydocuments.upload.UploadDocumentViewModel.UploadDocumentViewModelFactory uploadDocumentViewModelFactory();

  public abstract co.qualerex.mydocuments.viewer.DocumentViewModel.DocumentViewModelFactory documentViewModelFactory();

  public abstract co.qualerex.mobilecheckin.CheckInViewModel.CheckInViewModelFactory checkInViewModelFactory();

  public abstract co.qualerex.domain.PassService passService();

  public abstract co.qualerex.invites.UpcomingViewModel upcomingViewModel();

  public abstract co.qualerex.mypass.MyPassViewModel myPassViewModel();

  public abstract co.qualerex.healthybuilding.HealthyBuildingService healthyBuildingService();

  public abstract co.qualerex.sitedashboard.SiteDashboardViewModel.Factory siteDashboardViewModelFactory();

  public abstract co.qualerex.myschedule.week.WeekScheduleViewModel.Factory weekScheduleViewModelFactory();

  public abstract co.qualerex.myschedule.ScheduleViewModel scheduleViewModel();

  public abstract co.qualerex.myschedule.week.PeerListViewModel.Factory peerListViewModelFactory();

  public abstract co.qualerex.myschedule.edit.EditScheduleViewModel.Factory editScheduleViewModelFactory();

  public abstract co.qualerex.defaultschedule.DefaultScheduleViewModel.Factory defaultScheduleViewModelFactory();

  /**
   * Keyed by the unqualified CoroutineScope type, so the graph may hold just one binding for it; a
   * second unqualified binding fails at compile time.
   */
  public abstract kotlinx.coroutines.CoroutineScope appScope();

  public abstract co.qualerex.localsettings.LocalSettingsService localSettingsService();

  public abstract co.qualerex.scheduling.ScheduleCoordinator scheduleCoordinator();

  /**
   * Dagger keys bindings by the full generic type, so only a binding for AlarmStream of Invitation
   * satisfies this, and one for another element type does not.
   */
  public abstract stream.AlarmStream<co.qualerex.api.Invitation> invitationAlarmStream();

  public abstract void injectSchedulingAlarm(co.qualerex.scheduling.SchedulingAlarmReceiver receiver);

  public abstract co.qualerex.myschedule.whoisin.WhoIsInViewModel.Factory whoIsInViewModelFactory();

  public abstract co.qualerex.forms.FormViewModel.Factory formViewModelFactory();

  public abstract co.qualerex.hostselection.HostSelectionViewModel.Factory hostSelectionViewModelFactory();

  public abstract co.qualerex.visitortypeselection.VisitorTypeSelectionViewModel.Factory visitorTypeSelectionViewModelFactory();

  /**
   * The return type is the concrete class, so the graph needs a binding for RealPermissionService
   * itself; a binding only for an interface it implements would not match.
   */
  public abstract co.qualerex.permissions.RealPermissionService permissionService();
  public abstract sites.SitesUseCase sitesUseCase();

  public abstract co.qualerex.nearbysites.NearbySitesUseCase nearbySitesUseCase();

  public abstract co.qualerex.sites.SiteRepository siteRepository();

  public abstract co.qualerex.site.CheckInNavigator checkInNavigator();

  public abstract co.qualerex.pass.PassController passController();

  public abstract co.qualerex.site.BarcodeRepository barcodeRepository();

  public abstract co.qualerex.CameraPermissions cameraPermissions();

  public abstract app.api.CheckInApi checkInApi();
  public abstract co.qualerex.location.geofence.GeofenceMonitor geofenceMonitor();

  public abstract database.GeofenceStore geofenceStore();

  /**
   * The system creates broadcast receivers, so a receiver has its dependencies only after passing
   * itself here; fields read before that call are still unset.
   */
  public abstract void injectGeofenceReceiver(co.qualerex.location.geofence.GeofenceReceiver receiver);

  public abstract void injectDisableNotificationReceiver(co.qualerex.incoming.DisableNotificationReceiver receiver);

  public abstract co.qualerex.site.NearbyNotifications nearbyNotifications();
  public abstract co.qualerex.mobile.home.HomeViewModel homeViewModel();
  public abstract app.about.AboutViewModel aboutViewModel();
  public abstract co.qualerex.pointr.PointrSession pointrSession();

  public abstract geo.LocationSource locationSource();

  public abstract maps.MapService mapService();

  public abstract wayfinding.WayfindingViewModel.Factory wayfindingViewModelFactory();

  public abstract nearby.NearbyViewModel.Factory nearbyViewModelFactory();

  /**
   * The system may recreate a fragment, so each new instance must be passed here again before its
   * injected fields are used.
   */
  public abstract void injectMapFragment(co.qualerex.pointr.MapFragment fragment);

  public abstract co.qualerex.rollcall.RollCallViewModel rollCallViewModel();

  public abstract co.qualerex.mypersonaldetails.MyPersonalDetailsViewModel myPersonalDetailsViewModel();

  public abstract co.qualerex.notificationssettings.NotificationsSettingsViewModel notificationsSettingsViewModel();

  public abstract co.qualerex.push.PushEventParser pushEventParser();

  public abstract co.qualerex.hostapprovals.details.directmessage.DirectMessageViewModel.Factory directMessageViewModelFactory();

  public abstract refresh.RefreshService refreshService();

  public abstract co.qualerex.profile.SiteProfileViewModel siteProfileViewModel();

  public abstract co.qualerex.site.VisitedSitesStore visitedSitesStore();

  /**
   * An accessor added to this class compiles only if the graph binds its exact return type; a
   * missing binding is reported when the component is generated.
   */
  public abstract co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsViewModel.Factory diagnosticLogsViewModelFactory();

}
