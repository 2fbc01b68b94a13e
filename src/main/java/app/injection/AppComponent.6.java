/*
 * Wires fragments and per-screen objects to their dependencies by hand. Each component object
 * keeps references to its parent components and takes shared instances from the singleton
 * component's providers or factory methods. Two builders collect the runtime inputs a child
 * component needs (a SavedStateHandle and a view-model lifecycle, or a View), pass them through
 * DaggerChecks, and then construct the child with every parent reference they were given. The
 * fragment component offers one inject method per fragment type. Each of these either does nothing
 * or delegates to a private helper that calls static injector methods one after another and
 * returns the same fragment. The sets of fragment behaviors and behavior factories are rebuilt as
 * new immutable sets each time a helper asks for them.
 */
package app.injection;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import co.qualerex.BaseFragment;
import co.qualerex.ErrorMessageMapper;
import co.qualerex.api.device.DeviceType;
import co.qualerex.changepassword.ChangePasswordFragment;
import co.qualerex.defaultschedule.DefaultScheduleFragment;
import co.qualerex.documentpicker.DocumentPickerFragment;
import co.qualerex.editschedule.EditScheduleFragment;
import co.qualerex.forms.FormFragment;
import co.qualerex.forms.FullScreenImageFragment;
import co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingFragment;
import co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsFragment;
import co.qualerex.hid.about.AboutFragment;
import co.qualerex.hostapprovals.ApprovalsFragment;
import co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragment;
import co.qualerex.hostapprovals.pending.PendingApprovalsFragment;
import co.qualerex.hostapprovals.permitdetails.PermitWebViewFragment;
import co.qualerex.hostselection.HostSelectionFragment;
import co.qualerex.invites.UpcomingFragment;
import co.qualerex.mobile.home.HomeFragment;
import co.qualerex.mobile.main.MainFragment;
import co.qualerex.mobilecheckin.CheckInFragment;
import co.qualerex.mycheckinhistory.MyCheckInHistoryFragment;
import co.qualerex.mydocuments.MyDocumentsFragment;
import co.qualerex.mydocuments.upload.UploadDocumentFragment;
import co.qualerex.mydocuments.viewer.DocumentViewerFragment;
import co.qualerex.mypass.MyPassFragment;
import co.qualerex.mypass.contacts.PassContactsFragment;
import co.qualerex.mypass.documents.PassDocumentsFragment;
import co.qualerex.mypersonaldetails.MyPersonalDetailsFragment;
import co.qualerex.myprofile.MyProfileFragment;
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateFragment;
import co.qualerex.myschedule.MyScheduleFragment;
import co.qualerex.myschedule.WeekSelectionFragment;
import co.qualerex.myschedule.team.TeamSelectionFragment;
import co.qualerex.myschedule.week.WeekScheduleFragment;
import co.qualerex.myschedule.whoisin.WhoIsInFragment;
import co.qualerex.mysites.MySitesFragment;
import co.qualerex.notificationssettings.NotificationsSettingsFragment;
import co.qualerex.onboarding.ForgotPasswordFragment;
import co.qualerex.onboarding.LandingFragment;
import co.qualerex.onboarding.LoginFragment;
import co.qualerex.onboarding.SignupFragment;
import co.qualerex.onboarding.SsoLoginFragment;
import co.qualerex.pass.CheckOutDialogFragment;
import co.qualerex.pass.PassController;
import co.qualerex.pass.PassProcessingDialogFragment;
import co.qualerex.pass.RequestVerifyEmailDialogFragment;
import co.qualerex.pass.VisitProcessProgressFragment;
import co.qualerex.pass.VisitTerminalMessageFragment;
import co.qualerex.pass.VisitTerminalMessageInjector;
import co.qualerex.pass.ui.AccessControlFragment;
import co.qualerex.pass.ui.answered.AnsweredFormFragment;
import co.qualerex.pdf.PdfFragment;
import co.qualerex.pointr.MapFragment;
import co.qualerex.profile.LegacyVerifyMobileFragment;
import co.qualerex.profile.SiteSettingsDetailsFragment;
import co.qualerex.rollcall.RollCallFragment;
import co.qualerex.securityprivacy.SecurityPrivacyFragment;
import co.qualerex.site.BarcodeScannerFragment;
import co.qualerex.site.form.FullscreenImageFragment;
import co.qualerex.sitedashboard.SiteDashboardFragment;
import co.qualerex.sitesettings.SiteSettingsFragment;
import co.qualerex.ui.ProgressDialogFragment;
import co.qualerex.verifymobile.VerifyMobileFragment;
import co.qualerex.verifymobile.updatemobile.UpdateMobileFragment;
import co.qualerex.visitortypeselection.VisitorTypeSelectionFragment;
import co.qualerex.web.WebFragment;
import co.qualerex.widgets.signature.SignatureFragment;
import co.qualerex.workflows.CheckInWorkflowsFragment;
import co.qualerex.workflows.TopLevelWorkflowsFragment;
import co.qualerex.workflows.VisitProcessWorkflowsFragment;
import co.qualerex.workflows.WorkflowsFragment;
import com.google.common.collect.ImmutableSet;
import componentbuilders.ViewModelBuilder;
import componentbuilders.ViewWithFragmentBuilder;
import di.DaggerChecks;
import di.InstanceProvider;
import factories.ViewModelFactories;
import functional.Mapper;
import java.util.Set;
import scopes.ViewModelScopeLifecycle;

/**
 * Serves only as the holder of the nested component and builder classes; the outer class has no
 * fields or methods of its own here.
 */
public final class AppComponent {

  /**
   * Collects the two per-view-model inputs and then creates a ViewModelComponentImpl that can also
   * reach the singleton and activity-retained components. The two parent references are fixed when
   * the builder is constructed. The inputs can change until build is called, and calling a setter
   * again replaces the earlier value.
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelBuilder {
    /**
     * Stays null until savedStateHandle(...) is called; build checks it before the component is
     * created.
     */
    private SavedStateHandle savedStateHandle;
    /**
     * Same life cycle as savedStateHandle: null until its setter runs, and checked in build.
     */
    private ViewModelScopeLifecycle viewModelLifecycle;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Private constructor, so only code inside AppComponent that already holds both parent
     * components can create this builder.
     */
    private ViewModelComponentBuilderImpl(SingletonComponentImpl singletonComponentParam,
        ActivityRetainedComponentImpl activityRetainedComponentParam) {
      singletonComponent = singletonComponentParam;
      activityRetainedComponent = activityRetainedComponentParam;
    }

    @Override
    public ViewModelComponent build() {
      // Each required input goes to checkBuilderRequirement together with its class, one call per
      // input, before the constructor call below runs.
      DaggerChecks.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      DaggerChecks.checkBuilderRequirement(viewModelLifecycle, ViewModelScopeLifecycle.class);
      // The new component gets the same parent instances this builder was created with. Calling
      // build twice therefore gives two separate components that share their parents and inputs.
      return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent,
          savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      // The argument goes through checkNotNull, and its return value is what gets stored.
      // Returning this allows chained calls such as
      // builder.savedStateHandle(h).viewModelLifecycle(l).build().
      savedStateHandle = DaggerChecks.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelScopeLifecycle lifecycle) {
      // Same pattern as the handle setter. The two setters can be called in either order, because
      // build reads both fields only at the end.
      viewModelLifecycle = DaggerChecks.checkNotNull(lifecycle);
      return this;
    }
  }

  /**
   * Builder for the view-level component under a fragment. It carries all four ancestor components
   * (singleton, activity-retained, activity and fragment), so the created component can reach
   * bindings at each level, and it asks the caller only for the View.
   */
  private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentBuilder {
    /**
     * The only input the caller supplies; it stays null until view(...) is called.
     */
    private View view;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ActivityComponentImpl activityComponent;
    /**
     * The fragment component that created this builder; viewWithFragmentComponentBuilder passes
     * its own instance here.
     */
    private final FragmentComponentImpl fragmentComponent;

    private ViewWithFragmentComponentBuilderImpl(SingletonComponentImpl singletonComponentParam,
        ActivityRetainedComponentImpl activityRetainedComponentParam,
        ActivityComponentImpl activityComponentParam,
        FragmentComponentImpl fragmentComponentParam) {
      singletonComponent = singletonComponentParam;
      activityRetainedComponent = activityRetainedComponentParam;
      activityComponent = activityComponentParam;
      fragmentComponent = fragmentComponentParam;
    }

    @Override
    public ViewWithFragmentComponent build() {
      // Only the View is checked here; the four parents were fixed by the constructor and are not
      // checked again.
      DaggerChecks.checkBuilderRequirement(view, View.class);
      // Each call creates a new component. If the view is replaced and build is called again, the
      // result is a second component tied to the new View but with the same parents.
      return new ViewWithFragmentComponentImpl(singletonComponent, activityRetainedComponent,
          activityComponent, fragmentComponent, view);
    }

    @Override
    public ViewWithFragmentComponentBuilderImpl view(View viewParam) {
      // Stores what checkNotNull returns and returns this, so the call can be chained straight
      // into build().
      view = DaggerChecks.checkNotNull(viewParam);
      return this;
    }
  }

  // Fragment-scoped component that fills the injected members of each fragment.
  private static final class FragmentComponentImpl extends FragmentComponent {
    /**
     * Providers for per-screen view-model factories. The matching inject helpers call get() on
     * them when a fragment is injected, so the factory is obtained at that moment and not when
     * this component is created.
     */
    private InstanceProvider<co.qualerex.defaultschedule.DefaultScheduleViewModel.Factory> defaultScheduleViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.documentpicker.DocumentPickerViewModel.Factory> documentPickerViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.editschedule.EditScheduleViewModel.Factory> editScheduleViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.forms.FormViewModel.Factory> formViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingViewModel.Factory> geofenceTroubleshootingViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsViewModel.Factory> diagnosticLogsViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsViewModel.Factory> passApprovalDetailsViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.hostselection.HostSelectionViewModel.Factory> hostSelectionViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.mobilecheckin.CheckInViewModel.Factory> checkInViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.mydocuments.upload.UploadDocumentViewModel.Factory> uploadDocumentViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.mydocuments.viewer.DocumentViewerViewModel.Factory> documentViewerViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.myprofile.MyProfileViewModel.Factory> myProfileViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.myschedule.team.TeamSelectionViewModel.Factory> teamSelectionViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.myschedule.week.WeekScheduleViewModel.Factory> weekScheduleViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.myschedule.whoisin.WhoIsInViewModel.Factory> whoIsInViewModelFactoryProvider;
    private InstanceProvider<sitesettingsdetails.SiteSettingsDetailsViewModel.Factory> siteSettingsDetailsViewModelFactoryProvider;
    /**
     * Screen-level factories for view models and state holders. Unlike the Factory providers
     * above, they are not named after a single fragment.
     */
    private InstanceProvider<screenfactories.ScreenViewModelFactory> screenViewModelFactoryProvider;
    private InstanceProvider<screenfactories.ScreenStateHolderFactory> screenStateHolderFactoryProvider;
    private InstanceProvider<formscreen.FormScreenViewModel.Factory> formScreenViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.sitedashboard.SiteDashboardViewModel.Factory> siteDashboardViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.visitortypeselection.VisitorTypeSelectionViewModel.Factory> visitorTypeSelectionViewModelFactoryProvider;
    private InstanceProvider<co.qualerex.widgets.signature.SignatureViewModel.Factory> signatureViewModelFactoryProvider;
    /**
     * Self-reference that lets the component hand itself to child builders as their fragment
     * component. It always equals this.
     */
    private final FragmentComponentImpl fragmentComponent = this;
    /**
     * Source of app-wide instances. Most inject helpers below read its providers (HTTP client, web
     * session, pass controller, repositories and others) or call its factory methods.
     */
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    /**
     * Used here by getViewModelFactorySource and passed on to the view-level builders.
     */
    private final ActivityComponentImpl activityComponent;

    /**
     * Fills a permit web-view fragment in this order: first the two BaseFragment fields (behavior
     * factories, then behaviors), then the HTTP client, the web session and the workflow-launcher
     * factory from the singleton providers. The same fragment is returned.
     */
    private PermitWebViewFragment injectPermitWebViewFragmentMembers(PermitWebViewFragment fragment) {
      // These two calls, in this order, open every helper in this class that fills a BaseFragment
      // subclass: PermitWebView, TopLevelWorkflows, VisitProcessWorkflows and Workflows.
      co.qualerex.BaseFragmentInjector.injectBehaviorFactories(fragment, fragmentBehaviorFactories());
      co.qualerex.BaseFragmentInjector.injectBehaviors(fragment, fragmentBehaviors());
      // Each provider result is cast to the type the injector takes. If a provider returns some
      // other type, the cast fails with ClassCastException when the fragment is injected, not at
      // compile time.
      co.qualerex.hostapprovals.permitdetails.PermitWebViewFragmentInjector.injectHttpClient(fragment,
          (okhttp3.i_2) singletonComponent.okHttpProvider.get());
      co.qualerex.hostapprovals.permitdetails.PermitWebViewFragmentInjector.injectWebSession(fragment,
          (websession.WebSession) singletonComponent.webSessionProvider.get());
      co.qualerex.hostapprovals.permitdetails.PermitWebViewFragmentInjector.injectWorkflowLauncherFactory(fragment,
          (co.qualerex.workflows.WorkflowLauncher.Factory) singletonComponent.workflowLauncherFactoryProvider.get());
      return fragment;
    }

    /**
     * This dialog gets no BaseFragment behaviors from this helper. It receives only the identity
     * manager and then the error-message mapper.
     */
    private RequestVerifyEmailDialogFragment injectRequestVerifyEmailDialogFragmentMembers(
        RequestVerifyEmailDialogFragment fragment) {
      co.qualerex.pass.RequestVerifyEmailDialogFragmentInjector.injectIdentityManager(fragment,
          (co.qualerex.identity.IdentityManager) singletonComponent.identityManagerProvider.get());
      co.qualerex.pass.RequestVerifyEmailDialogFragmentInjector.injectErrorMessageMapper(fragment,
          (ErrorMessageMapper) singletonComponent.errorMessageMapperProvider.get());
      return fragment;
    }

    /**
     * The view-model factory comes from this component's own provider field, while the device type
     * comes from the singleton component.
     */
    private SignatureFragment injectSignatureFragmentMembers(SignatureFragment fragment) {
      co.qualerex.widgets.signature.SignatureFragmentInjector.injectViewModelFactory(fragment,
          signatureViewModelFactoryProvider.get());
      co.qualerex.widgets.signature.SignatureFragmentInjector.injectDeviceType(fragment,
          (DeviceType) singletonComponent.deviceTypeProvider.get());
      return fragment;
    }

    /**
     * The site dashboard receives only its view-model factory; no singleton instance is injected
     * here.
     */
    private SiteDashboardFragment injectSiteDashboardFragmentMembers(SiteDashboardFragment fragment) {
      co.qualerex.sitedashboard.SiteDashboardFragmentInjector.injectViewModelFactory(fragment,
          siteDashboardViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Draws on three sources: singleton providers (error-message mapper, pass controller, site
     * repository), a singleton factory method (siteSettingsSource), and this component's own
     * accessControlManager() and view-model factory provider.
     */
    private SiteSettingsDetailsFragment injectSiteSettingsDetailsFragmentMembers(
        SiteSettingsDetailsFragment fragment) {
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectErrorMessageMapper(fragment,
          (ErrorMessageMapper) singletonComponent.errorMessageMapperProvider.get());
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectPassController(fragment,
          (PassController) singletonComponent.passControllerProvider.get());
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectSiteRepository(fragment,
          (sites.SiteRepository) singletonComponent.siteRepositoryProvider.get());
      // Unlike the neighbouring lines, this value comes from a method call on the singleton
      // component, not from a provider's get().
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectSiteSettingsSource(fragment,
          singletonComponent.siteSettingsSource());
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectAccessControlManager(fragment,
          accessControlManager());
      co.qualerex.profile.SiteSettingsDetailsFragmentInjector.injectViewModelFactory(fragment,
          siteSettingsDetailsViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Only the team-selection view-model factory is injected.
     */
    private TeamSelectionFragment injectTeamSelectionFragmentMembers(TeamSelectionFragment fragment) {
      co.qualerex.myschedule.team.TeamSelectionFragmentInjector.injectViewModelFactory(fragment,
          teamSelectionViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Gets the BaseFragment pair, then the four fields set through BaseWorkflowsFragmentInjector
     * (pass controller, Moshi, workflow-launcher factory, web session), then an HTTP client
     * through its own injector.
     */
    private TopLevelWorkflowsFragment injectTopLevelWorkflowsFragmentMembers(
        TopLevelWorkflowsFragment fragment) {
      co.qualerex.BaseFragmentInjector.injectBehaviorFactories(fragment, fragmentBehaviorFactories());
      co.qualerex.BaseFragmentInjector.injectBehaviors(fragment, fragmentBehaviors());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectPassController(fragment,
          (PassController) singletonComponent.passControllerProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectMoshi(fragment,
          (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWorkflowLauncherFactory(fragment,
          (co.qualerex.workflows.WorkflowLauncher.Factory) singletonComponent.workflowLauncherFactoryProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWebSession(fragment,
          (websession.WebSession) singletonComponent.webSessionProvider.get());
      // Of the three workflows helpers in this class (TopLevel, VisitProcess and plain Workflows),
      // only this one sets an HTTP client. The other two stop after the web session.
      co.qualerex.workflows.TopLevelWorkflowsFragmentInjector.injectHttpClient(fragment,
          (okhttp3.i_2) singletonComponent.okHttpProvider.get());
      return fragment;
    }

    /**
     * Only the upload view-model factory is injected.
     */
    private UploadDocumentFragment injectUploadDocumentFragmentMembers(UploadDocumentFragment fragment) {
      co.qualerex.mydocuments.upload.UploadDocumentFragmentInjector.injectViewModelFactory(fragment,
          uploadDocumentViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Same sequence as the Workflows helper: the BaseFragment pair, then pass controller, Moshi,
     * workflow-launcher factory and web session, with no HTTP client.
     */
    private VisitProcessWorkflowsFragment injectVisitProcessWorkflowsFragmentMembers(
        VisitProcessWorkflowsFragment fragment) {
      co.qualerex.BaseFragmentInjector.injectBehaviorFactories(fragment, fragmentBehaviorFactories());
      co.qualerex.BaseFragmentInjector.injectBehaviors(fragment, fragmentBehaviors());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectPassController(fragment,
          (PassController) singletonComponent.passControllerProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectMoshi(fragment,
          (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWorkflowLauncherFactory(fragment,
          (co.qualerex.workflows.WorkflowLauncher.Factory) singletonComponent.workflowLauncherFactoryProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWebSession(fragment,
          (websession.WebSession) singletonComponent.webSessionProvider.get());
      return fragment;
    }

    /**
     * All seven fields are set through VisitTerminalMessageInjector. Six values come from
     * singleton providers, and the error handler is built by errorHandler().
     */
    private VisitTerminalMessageFragment injectVisitTerminalMessageFragmentMembers(
        VisitTerminalMessageFragment fragment) {
      VisitTerminalMessageInjector.injectAccountStore(fragment,
          (co.qualerex.identity.AccountStore) singletonComponent.accountStoreProvider.get());
      VisitTerminalMessageInjector.injectIdentityManager(fragment,
          (co.qualerex.identity.IdentityManager) singletonComponent.identityManagerProvider.get());
      VisitTerminalMessageInjector.injectPassController(fragment,
          (PassController) singletonComponent.passControllerProvider.get());
      // errorHandler() builds a new ErrorHandler each time this fragment is injected, so fragment
      // instances do not share one handler object.
      VisitTerminalMessageInjector.injectErrorHandler(fragment, errorHandler());
      VisitTerminalMessageInjector.injectErrorMessageMapper(fragment,
          (ErrorMessageMapper) singletonComponent.errorMessageMapperProvider.get());
      VisitTerminalMessageInjector.injectMessageDispatcher(fragment,
          (messaging.MessageDispatcher) singletonComponent.messageDispatcherProvider.get());
      VisitTerminalMessageInjector.injectSiteRepository(fragment,
          (sites.SiteRepository) singletonComponent.siteRepositoryProvider.get());
      return fragment;
    }

    /**
     * Only the visitor-type-selection view-model factory is injected.
     */
    private VisitorTypeSelectionFragment injectVisitorTypeSelectionFragmentMembers(
        VisitorTypeSelectionFragment fragment) {
      co.qualerex.visitortypeselection.VisitorTypeSelectionFragmentInjector.injectViewModelFactory(fragment,
          visitorTypeSelectionViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * The web fragment receives only the workflow-launcher factory. This helper gives it no
     * BaseFragment behaviors, web session or HTTP client.
     */
    private WebFragment injectWebFragmentMembers(WebFragment fragment) {
      co.qualerex.web.WebFragmentInjector.injectWorkflowLauncherFactory(fragment,
          (co.qualerex.workflows.WorkflowLauncher.Factory) singletonComponent.workflowLauncherFactoryProvider.get());
      return fragment;
    }

    /**
     * Only the week-schedule view-model factory is injected.
     */
    private WeekScheduleFragment injectWeekScheduleFragmentMembers(WeekScheduleFragment fragment) {
      co.qualerex.myschedule.week.WeekScheduleFragmentInjector.injectViewModelFactory(fragment,
          weekScheduleViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Identical in content and order to the VisitProcessWorkflows helper: the BaseFragment pair,
     * then the four base-workflows fields.
     */
    private WorkflowsFragment injectWorkflowsFragmentMembers(WorkflowsFragment fragment) {
      co.qualerex.BaseFragmentInjector.injectBehaviorFactories(fragment, fragmentBehaviorFactories());
      co.qualerex.BaseFragmentInjector.injectBehaviors(fragment, fragmentBehaviors());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectPassController(fragment,
          (PassController) singletonComponent.passControllerProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectMoshi(fragment,
          (com.squareup.moshi.Moshi) singletonComponent.moshiProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWorkflowLauncherFactory(fragment,
          (co.qualerex.workflows.WorkflowLauncher.Factory) singletonComponent.workflowLauncherFactoryProvider.get());
      co.qualerex.workflows.BaseWorkflowsFragmentInjector.injectWebSession(fragment,
          (websession.WebSession) singletonComponent.webSessionProvider.get());
      return fragment;
    }

    /**
     * Only the who-is-in view-model factory is injected.
     */
    private WhoIsInFragment injectWhoIsInFragmentMembers(
        WhoIsInFragment fragment) {
      co.qualerex.myschedule.whoisin.WhoIsInFragmentInjector.injectViewModelFactory(fragment,
          whoIsInViewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Builds a new ErrorHandler on each call around the error-message mapper that the singleton
     * provider returns at that moment; nothing is cached in this component.
     */
    private co.qualerex.ErrorHandler errorHandler() {
      return new co.qualerex.ErrorHandler((ErrorMessageMapper) singletonComponent.errorMessageMapperProvider.get());
    }

    /**
     * Returns a new DataSourceStore on each call, with its data source provided from the
     * singleton's dataSourceModule.
     */
    private localdata.DataSourceStore dataSourceStore() {
      return new localdata.DataSourceStore(
          localdata.DataSourceFactory.provideDataSource(singletonComponent.dataSourceModule));
    }

    /**
     * Each call returns a new cache around the singleton's cacheBackend().
     */
    private localdata.DataSourceCache dataSourceCache() {
      return new localdata.DataSourceCache(singletonComponent.cacheBackend());
    }

    /**
     * Each call returns a new helper around the pass controller from the singleton provider.
     */
    private co.qualerex.site.SitePassHelper sitePassHelper() {
      return new co.qualerex.site.SitePassHelper((PassController) singletonComponent.passControllerProvider.get());
    }

    /**
     * Copies the module's behaviors into an ImmutableSet. Iteration follows the order the module
     * yields them, values that are equal by equals keep only the first one, and the fragment
     * cannot change the set it receives.
     */
    private Set<co.qualerex.FragmentBehavior> fragmentBehaviors() {
      return ImmutableSet.copyOf(
          co.qualerex.BehaviorsModule.provideBehaviors(singletonComponent.fragmentBehaviorModule));
    }

    /**
     * Builds the factory set in a fixed order: the screen behavior factory first, then the
     * module's factories, then the lifecycle factory last; ImmutableSet keeps that insertion
     * order. The expected size of 3 is only a capacity hint: with, say, two module factories the
     * set holds four entries and the builder simply grows. If a later entry equals an earlier one,
     * the later one is dropped and the earlier position stays.
     */
    private Set<Mapper<Fragment, co.qualerex.FragmentBehavior>> fragmentBehaviorFactories() {
      return ImmutableSet.<Mapper<Fragment, co.qualerex.FragmentBehavior>>builderWithExpectedSize(3)
          .add(singletonComponent.screenBehaviorFactory())
          .addAll(co.qualerex.BehaviorFactoriesModule.provideBehaviorFactories(singletonComponent.fragmentBehaviorModule))
          .add(singletonComponent.lifecycleBehaviorFactory()).build();
    }

    /**
     * Copies the onboarding steps into an immutable set; step order follows the module's iteration
     * order, and equal steps collapse into one.
     */
    private Set<co.qualerex.onboarding.OnboardingStep> onboardingSteps() {
      return ImmutableSet.copyOf(co.qualerex.onboarding.OnboardingStepsModule.provideSteps());
    }

    /**
     * This is co.qualerex.documents.DocumentPickerFragment, a different class from the imported
     * co.qualerex.documentpicker.DocumentPickerFragment injected by injectDocumentPickerFragment. The
     * two methods must not be merged.
     */
    @Override
    public void injectDocumentsPickerFragment(co.qualerex.documents.DocumentPickerFragment fragment) {
      injectDocumentsPickerFragmentMembers(fragment);
    }

    @Override
    public ViewWithFragmentBuilder viewWithFragmentComponentBuilder() {
      // Each call returns a new builder bound to this fragment component and its three ancestors;
      // the caller still has to set the View before build.
      return new ViewWithFragmentComponentBuilderImpl(singletonComponent, activityRetainedComponent,
          activityComponent, fragmentComponent);
    }

    /**
     * Empty body: calling this sets nothing on the fragment.
     */
    @Override
    public void injectProgressDialogFragment(ProgressDialogFragment fragment) {}

    @Override
    public void injectGeofenceTroubleshootingFragment(GeofenceTroubleshootingFragment fragment) {
      injectGeofenceTroubleshootingFragmentMembers(fragment);
    }

    /**
     * Like the progress dialog, the empty overrides that follow leave their fragment unchanged.
     * Only overrides that call an inject...Members helper set fields.
     */
    @Override
    public void injectForgotPasswordFragment(ForgotPasswordFragment fragment) {}

    @Override
    public void injectPassDocumentsFragment(PassDocumentsFragment fragment) {}

    @Override
    public void injectMyPersonalDetailsFragment(MyPersonalDetailsFragment fragment) {}

    @Override
    public void injectDocumentViewerFragment(DocumentViewerFragment fragment) {
      injectDocumentViewerFragmentMembers(fragment);
    }

    @Override
    public void injectWorkflowsFragment(WorkflowsFragment fragment) {
      injectWorkflowsFragmentMembers(fragment);
    }

    @Override
    public void injectSecurityPrivacyFragment(SecurityPrivacyFragment fragment) {}

    @Override
    public void injectLegacyVerifyMobileFragment(LegacyVerifyMobileFragment fragment) {
      injectLegacyVerifyMobileFragmentMembers(fragment);
    }

    @Override
    public void injectAboutFragment(AboutFragment fragment) {}

    @Override
    public void injectDiagnosticLogsFragment(DiagnosticLogsFragment fragment) {
      injectDiagnosticLogsFragmentMembers(fragment);
    }

    @Override
    public void injectHostSelectionFragment(HostSelectionFragment fragment) {
      injectHostSelectionFragmentMembers(fragment);
    }

    @Override
    public void injectMySitesFragment(MySitesFragment fragment) {}

    @Override
    public void injectWebFragment(WebFragment fragment) {
      injectWebFragmentMembers(fragment);
    }

    @Override
    public void injectWeekScheduleFragment(WeekScheduleFragment fragment) {
      injectWeekScheduleFragmentMembers(fragment);
    }

    @Override
    public void injectSiteSettingsDetailsFragment(SiteSettingsDetailsFragment fragment) {
      injectSiteSettingsDetailsFragmentMembers(fragment);
    }

    @Override
    public void injectWeekSelectionFragment(WeekSelectionFragment fragment) {}

    @Override
    public void injectUploadDocumentFragment(UploadDocumentFragment fragment) {
      injectUploadDocumentFragmentMembers(fragment);
    }

    @Override
    public void injectMyCheckInHistoryFragment(MyCheckInHistoryFragment fragment) {}

    @Override
    public void injectPendingApprovalsFragment(PendingApprovalsFragment fragment) {}

    @Override
    public void injectSignupFragment(SignupFragment fragment) {}

    @Override
    public void injectEditScheduleFragment(EditScheduleFragment fragment) {
      injectEditScheduleFragmentMembers(fragment);
    }

    @Override
    public void injectTeamSelectionFragment(TeamSelectionFragment fragment) {
      injectTeamSelectionFragmentMembers(fragment);
    }

    @Override
    public void injectNotificationsSettingsFragment(NotificationsSettingsFragment fragment) {}

    /**
     * Fragments get their view-model factory source from the activity component, so every fragment
     * of one activity gets whatever that component returns.
     */
    @Override
    public ViewModelFactories.FactorySource getViewModelFactorySource() {
      return activityComponent.getViewModelFactorySource();
    }

    @Override
    public void injectDefaultScheduleFragment(DefaultScheduleFragment fragment) {
      injectDefaultScheduleFragmentMembers(fragment);
    }

    @Override
    public void injectSignatureFragment(SignatureFragment fragment) {
      injectSignatureFragmentMembers(fragment);
    }

    @Override
    public void injectMainFragment(MainFragment fragment) {
      injectMainFragmentMembers(fragment);
    }

    @Override
    public void injectVisitTerminalMessageFragment(VisitTerminalMessageFragment fragment) {
      injectVisitTerminalMessageFragmentMembers(fragment);
    }

    @Override
    public void injectVisitProcessProgressFragment(VisitProcessProgressFragment fragment) {}

    /**
     * Takes forms.FullScreenImageFragment, with a capital S. The similarly named
     * site.form.FullscreenImageFragment goes to injectSiteFullscreenImageFragment, which does run
     * a helper; this override does nothing.
     */
    @Override
    public void injectFormFullScreenImageFragment(FullScreenImageFragment fragment) {}

    @Override
    public void injectCheckInWorkflowsFragment(CheckInWorkflowsFragment fragment) {
      injectCheckInWorkflowsFragmentMembers(fragment);
    }

    @Override
    public void injectApprovalsFragment(ApprovalsFragment fragment) {}

    @Override
    public void injectUpcomingFragment(UpcomingFragment fragment) {}

    @Override
    public void injectWhoIsInFragment(WhoIsInFragment fragment) {
      injectWhoIsInFragmentMembers(fragment);
    }

    @Override
    public void injectMyProfileFragment(MyProfileFragment fragment) {
      injectMyProfileFragmentMembers(fragment);
    }

    @Override
    public void injectLoginFragment(LoginFragment fragment) {}

    @Override
    public void injectPassProcessingDialogFragment(PassProcessingDialogFragment fragment) {
      injectPassProcessingDialogFragmentMembers(fragment);
    }

    @Override
    public void injectVisitProcessWorkflowsFragment(VisitProcessWorkflowsFragment fragment) {
      injectVisitProcessWorkflowsFragmentMembers(fragment);
    }

    @Override
    public void injectSiteSettingsFragment(SiteSettingsFragment fragment) {}

    @Override
    public void injectCheckInFragment(CheckInFragment fragment) {
      injectCheckInFragmentMembers(fragment);
    }

    @Override
    public void injectChangePasswordFragment(ChangePasswordFragment fragment) {}

    @Override
    public void injectMyScheduleFragment(MyScheduleFragment fragment) {}

    @Override
    public void injectPassApprovalDetailsFragment(PassApprovalDetailsFragment fragment) {
      injectPassApprovalDetailsFragmentMembers(fragment);
    }

    @Override
    public void injectMyDocumentsFragment(MyDocumentsFragment fragment) {}

    @Override
    public void injectMyProfilePhotoUpdateFragment(MyProfilePhotoUpdateFragment fragment) {}

    @Override
    public void injectUpdateMobileFragment(UpdateMobileFragment fragment) {}

    @Override
    public void injectPdfFragment(PdfFragment fragment) {}

    @Override
    public void injectBarcodeScannerFragment(BarcodeScannerFragment fragment) {
      injectBarcodeScannerFragmentMembers(fragment);
    }

    @Override
    public void injectMyPassFragment(MyPassFragment fragment) {}

    @Override
    public void injectSiteDashboardFragment(SiteDashboardFragment fragment) {
      injectSiteDashboardFragmentMembers(fragment);
    }

    @Override
    public void injectHomeFragment(HomeFragment fragment) {}

    /**
     * Takes the base type itself. Java picks the overload from the static type at the call site,
     * so a subclass passed through a BaseFragment reference reaches this method and not the
     * subclass's own override.
     */
    @Override
    public void injectBaseFragment(BaseFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectFormFragment(FormFragment fragment) {
      injectFormFragmentMembers(fragment);
    }

    @Override
    public void injectMapFragment(MapFragment fragment) {
      injectMapFragmentMembers(fragment);
    }

    /**
     * AccessControlFragment gets nothing here, although accessControlManager() is supplied to
     * SiteSettingsDetailsFragment.
     */
    @Override
    public void injectAccessControlFragment(AccessControlFragment fragment) {}

    @Override
    public void injectSsoLoginFragment(SsoLoginFragment fragment) {}

    @Override
    public void injectRequestVerifyEmailDialogFragment(RequestVerifyEmailDialogFragment fragment) {
      injectRequestVerifyEmailDialogFragmentMembers(fragment);
    }

    @Override
    public void injectDocumentPickerFragment(DocumentPickerFragment fragment) {
      injectDocumentPickerFragmentMembers(fragment);
    }

    /**
     * Takes site.form.FullscreenImageFragment, which is filled through a helper, unlike
     * forms.FullScreenImageFragment above.
     */
    @Override
    public void injectSiteFullscreenImageFragment(FullscreenImageFragment fragment) {
      injectSiteFullscreenImageFragmentMembers(fragment);
    }

    @Override
    public void injectVisitorTypeSelectionFragment(VisitorTypeSelectionFragment fragment) {
      injectVisitorTypeSelectionFragmentMembers(fragment);
    }

    @Override
    public void injectRollCallFragment(RollCallFragment fragment) {}

    @Override
    public void injectPermitWebViewFragment(PermitWebViewFragment fragment) {
      injectPermitWebViewFragmentMembers(fragment);
    }

    @Override
    public void injectCheckOutDialogFragment(CheckOutDialogFragment fragment) {
      injectCheckOutDialogFragmentMembers(fragment);
    }

    @Override
    public void injectAnsweredFormFragment(AnsweredFormFragment fragment) {
      injectAnsweredFormFragmentMembers(fragment);
    }

    @Override
    public void injectTopLevelWorkflowsFragment(TopLevelWorkflowsFragment fragment) {
      injectTopLevelWorkflowsFragmentMembers(fragment);
    }

    @Override
    public void injectLandingFragment(LandingFragment fragment) {
      injectLandingFragmentMembers(fragment);
    }

    @Override
    public void injectPassContactsFragment(PassContactsFragment fragment) {}

    /**
     * VerifyMobileFragment is left unchanged, while LegacyVerifyMobileFragment is filled through
     * its own helper in injectLegacyVerifyMobileFragment.
     */
    @Override
    public void injectVerifyMobileFragment(VerifyMobileFragment fragment) {}
  }
}
