/*
 * Wires the app's dependency graph as a tree of nested component implementations: a singleton
 * root, an activity-retained child, and activity, view, view-model and service components beneath
 * them. Each builder is created with references to its parent components, receives one or two
 * runtime objects through its setter methods, and on build passes the parents and those objects
 * into the matching implementation. The view-model component gives each view model its own indexed
 * SwitchingProvider whose get method constructs that view model from the singleton component's
 * providers, and it publishes them as a map keyed by the ClassNames strings. The service component
 * fills the injectable fields of three Android services from the same singleton providers. Nothing
 * is constructed until a provider's get or an inject method is called, so every parent reference
 * must already be set by then.
 */
package app.injection;

import android.app.Activity;
import android.app.Service;
import android.view.View;
import app.about.AboutViewModel;
import app.dispatch.DispatcherProvider;
import app.documents.DocumentsStore;
import app.notifications.DefaultPolicies;
import app.personaldetails.PersonalDetailsValidator;
import app.personaldetails.PersonalDetailsViewModel;
import app.state.UpdateRepository;
import app.widget.WidgetDefinition;
import co.qualerex.mobile.main.MainNavigation;
import co.qualerex.onboarding.FormValidator;
import co.qualerex.onboarding.LoginValidator;
import co.qualerex.onboarding.OnboardingProfileViewModel;
import co.qualerex.onboarding.OnboardingSetupViewModel;
import co.qualerex.onboarding.OnboardingViewModel;
import co.qualerex.pass.VisitService;
import co.qualerex.pass.VisitServiceFieldInjector;
import co.qualerex.push.fcm.SineFirebaseMessagingFieldInjector;
import co.qualerex.push.fcm.SineFirebaseMessagingService;
import co.qualerex.site.NotificationActionsFieldInjector;
import co.qualerex.site.NotificationActionsIntentService;
import co.qualerex.sitesettings.SiteSettingsViewModel;

import java.util.List;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * Holds no state or methods of its own; it only groups the component and builder classes, which
 * refer to each other directly.
 */
public final class AppComponent {
  /**
   * Root of the tree: every other component keeps a reference to this instance and reads its
   * provider fields and helper methods, such as identityProvider or userPreferences(), to get
   * constructor arguments.
   */
  private static final class SingletonComponentImpl extends AppSingletonComponent {
    /**
     * Read by view-model code through Uc.c_2.a and Uc.b_2.a to obtain constructor arguments, for
     * example in createStateHolder and in case 3 of the view-model switch.
     */
    private final Uc.a_2 applicationContextModule;

    private final app.auth.AuthModule authModule;

    private Xc.e_2<CoroutineScope> appScopeProvider;

    /**
     * Resolves a binding of the singleton component by its integer id, so one class can stand in
     * for many separate provider classes.
     */
    private static final class SwitchingProvider<T> implements Xc.e_2<T> {
      /**
       * Fixed at construction; get divides it by 100 to choose which group of bindings handles the
       * request.
       */
      private final int id;

      @Override
      public T get() {
        // Providers are split into groups of 100.
        switch (id / 100) {
          // Integer division picks the group. For example, id 42 gives 42 / 100 = 0 and is handled
          // by provide(), id 137 gives 1 and goes to create(), and id 250 gives 2 and falls to the
          // default branch.
          case 0: 
          return provide();
          case 1: 
          return create();
          // Reached only for ids of 200 or more. The id is thrown inside the error so an
          // out-of-range index can be traced to the binding that asked for it.
          default: 
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the single runtime object, a Hilt retained-component manager, that the
   * activity-retained component needs, then builds that component under the shared singleton.
   */
  private static final class ActivityRetainedComponentBuilder implements Sc.b_2 {
    private final SingletonComponentImpl singletonComponent;

    /**
     * Stays null until a is called; build reads it from here.
     */
    private dagger.hilt.android.internal.managers.h_2 activityRetainedComponentManager;

    private ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    /**
     * Stores the manager after passing it through Xc.d_2.b and returns this builder, so a call to
     * build can be chained directly after it.
     */
    @Override
    public ActivityRetainedComponentBuilder a(
        dagger.hilt.android.internal.managers.h_2 activityRetainedComponentManager) {
      this.activityRetainedComponentManager = Xc.d_2.b(activityRetainedComponentManager);
      return this;
    }

    /**
     * Passes the stored manager and its class to Xc.d_2.a before constructing, then creates a new
     * retained component that shares this builder's singleton. If a was never called, a null field
     * reaches that check.
     */
    @Override
    public AppActivityRetainedComponent build() {
      Xc.d_2.a(activityRetainedComponentManager, dagger.hilt.android.internal.managers.h_2.class);
      return new ActivityRetainedComponentImpl(singletonComponent, activityRetainedComponentManager);
    }
  }

  /**
   * Lives between the singleton and the activity and view-model levels. It hands itself to its
   * children so they can reach the singleton and this level from one place.
   */
  private static final class ActivityRetainedComponentImpl extends AppActivityRetainedComponent {
    /**
     * Self-reference captured at construction and passed into child builders and providers. It
     * keeps those calls uniform with components that pass their parents explicitly.
     */
    private final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    /**
     * Set once in initialize. It backs b(), so every call to b goes through the same wrapped
     * provider object.
     */
    private Xc.e_2<Oc.a_2> savedStateProvider;

    private final SingletonComponentImpl singletonCImpl;

    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl,
        dagger.hilt.android.internal.managers.h_2 activityRetainedComponentManager) {
      this.singletonCImpl = singletonCImpl;

      // Runs after singletonCImpl is assigned, because the SwitchingProvider built in initialize
      // captures that field. Calling it earlier would hand the provider a null singleton
      // reference.
      initialize(activityRetainedComponentManager);
    }

    private void initialize(dagger.hilt.android.internal.managers.h_2 activityRetainedComponentManager) {
      // Uses provider index 0, the only index the nested switch accepts, and wraps the provider
      // with Xc.b_2.b before storing it.
      this.savedStateProvider = Xc.b_2.b(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Returns a fresh ActivityComponentBuilder on each call. Every builder shares this retained
     * component and its singleton, so all activity components built from it see the same parents.
     */
    @Override
    public Sc.a_2 a() {
      return new ActivityComponentBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Delegates to savedStateProvider, whose get resolves index 0 to the result of
     * dagger.hilt.android.internal.managers.c_2.a().
     */
    @Override
    public Oc.a_2 b() {
      return savedStateProvider.get();
    }

    /**
     * Index-based provider for the retained level. It keeps both component references, although
     * its single case uses neither.
     */
    private static final class SwitchingProvider<T> implements Xc.e_2<T> {
      private final SingletonComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final int providerIndex;

      SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, int providerIndex) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.providerIndex = providerIndex;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only index 0 is valid here; any other index throws AssertionError carrying that index.
        switch (providerIndex) {
          case 0:
          return (T) dagger.hilt.android.internal.managers.c_2.a();
          default: throw new AssertionError(providerIndex);
        }
      }
    }
  }

  /**
   * Builds one activity component per Activity, passing the root and retained components through
   * unchanged.
   */
  private static final class ActivityComponentBuilder implements Sc.a_2 {
    private final SingletonComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Null until a is called with the Activity that the component will belong to.
     */
    private Activity activity;

    private ActivityComponentBuilder(SingletonComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = Xc.d_2.b(activity);
      return this;
    }

    /**
     * Checks the stored Activity through Xc.d_2.a together with Activity.class, then constructs an
     * ActivityCImpl bound to that Activity and to both parents.
     */
    @Override
    public AppActivityComponent build() {
      Xc.d_2.a(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedComponent, activity);
    }
  }

  /**
   * Builder for a view component that sits under a fragment component. It carries all four
   * ancestors into the component it builds.
   */
  private static final class ViewWithFragmentComponentBuilderImpl implements Sc.g_2 {
    private final SingletonComponentImpl appComponent;

    /**
     * Despite the name, this field holds the activity-retained component, not the activity
     * component.
     */
    private final ActivityRetainedComponentImpl activityComponent;

    /**
     * This field holds the activity component itself. The constructor and build keep the retained
     * component first and this one second.
     */
    private final ActivityCImpl activityComponent2;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentComponentBuilderImpl(SingletonComponentImpl appComponent,
        ActivityRetainedComponentImpl activityComponent, ActivityCImpl activityComponent2,
        FragmentCImpl fragmentCImpl) {
      this.appComponent = appComponent;
      this.activityComponent = activityComponent;
      this.activityComponent2 = activityComponent2;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilderImpl a(View view) {
      this.view = Xc.d_2.b(view);
      return this;
    }

    /**
     * Checks the stored View through Xc.d_2.a, then passes the ancestors in the order root,
     * retained, activity, fragment, followed by the view.
     */
    @Override
    public AppViewWithFragmentComponent build() {
      Xc.d_2.a(view, View.class);
      return new ViewWithFragmentComponentImpl(appComponent, activityComponent, activityComponent2, fragmentCImpl, view);
    }
  }

  /**
   * Keeps references to all four ancestors so its bindings can reach any level of the tree above
   * the fragment.
   */
  private static final class ViewWithFragmentComponentImpl extends AppViewWithFragmentComponent {
    private final ViewWithFragmentComponentImpl viewWithFragmentCImpl = this;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Builder for a view component attached directly to an activity, with no fragment in between.
   * Here activityComponent holds the ActivityCImpl.
   */
  private static final class ViewComponentBuilder implements Sc.e_2 {
    private final SingletonComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityComponent;

    private View view;

    private ViewComponentBuilder(SingletonComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityCImpl activityComponent) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityComponent = activityComponent;
    }

    @Override
    public ViewComponentBuilder a(View view) {
      this.view = Xc.d_2.b(view);
      return this;
    }

    /**
     * Checks the stored View, then constructs the component with the root, retained and activity
     * components in that order.
     */
    @Override
    public AppViewComponent build() {
      Xc.d_2.a(view, View.class);
      return new ViewComponentImpl(appComponent, activityRetainedCImpl, activityComponent, view);
    }
  }

  /**
   * Needs two runtime values before build: a lifecycle owner set through a and a view-model holder
   * set through b. The two setters can be called in either order.
   */
  private static final class ViewModelComponentBuilder implements Sc.f_2 {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Null until a is called; build checks it first.
     */
    private androidx.lifecycle.D_2 lifecycleOwner;

    /**
     * Null until b is called; build checks it second, after lifecycleOwner.
     */
    private Oc.c_2 viewModelLifecycle;

    private ViewModelComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder a(androidx.lifecycle.D_2 lifecycleOwner) {
      this.lifecycleOwner = Xc.d_2.b(lifecycleOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(Oc.c_2 viewModelHolder) {
      this.viewModelLifecycle = Xc.d_2.b(viewModelHolder);
      return this;
    }

    /**
     * Checks both stored values with Xc.d_2.a, lifecycleOwner first, and only then constructs the
     * component, so a missing value stops the build before any provider exists.
     */
    @Override
    public AppViewModelComponent build() {
      Xc.d_2.a(lifecycleOwner, androidx.lifecycle.D_2.class);
      Xc.d_2.a(viewModelLifecycle, Oc.c_2.class);
      return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent, lifecycleOwner, viewModelLifecycle);
    }
  }

  /**
   * Owns one provider per view model and the helper methods that build their collaborators. Its
   * map, returned by a(), is how view models are looked up by key.
   */
  private static final class ViewModelComponentImpl extends AppViewModelComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    /**
     * Self-reference given to every SwitchingProvider so that the switch cases can call this
     * component's helper methods and its hostFactoryProvider.
     */
    private final ViewModelComponentImpl viewModelCImpl = this;

    /**
     * Declared first, but it is wired to index 28, not 0. The field order here does not follow the
     * switch order.
     */
    private Xc.e_2<co.qualerex.profile.MobileVerificationViewModel> verificationViewModelProvider;

    private Xc.e_2<AboutViewModel> settingsViewModelProvider;

    private Xc.e_2<co.qualerex.hostapprovals.HostApprovalsViewModel> hostApprovalsViewModelProvider;

    private Xc.e_2<co.qualerex.changepassword.ChangePasswordViewModel> changePasswordViewModelProvider;

    private Xc.e_2<co.qualerex.documents.DocumentsListViewModel> documentsViewModelProvider;

    private Xc.e_2<OnboardingViewModel> onboardingViewModelProvider;

    private Xc.e_2<co.qualerex.mobile.home.HomeViewModel> homeViewModelProvider;

    private Xc.e_2<OnboardingSetupViewModel> onboardingSetupViewModelProvider;

    private Xc.e_2<co.qualerex.mobile.main.MainViewModel> mainViewModelProvider;

    private Xc.e_2<app.navigation.NavigationViewModel> checkInViewModelProvider;

    private Xc.e_2<co.qualerex.mycheckinhistory.CheckInHistoryViewModel> checkInHistoryViewModelProvider;

    private Xc.e_2<co.qualerex.mydocuments.DocumentsViewModel> myDocumentsViewModelProvider;

    /**
     * Holds index 12, the DocumentsStore.Factory, which is not a view model. Case 11 reads it
     * while building MyPassViewModel.
     */
    private Xc.e_2<DocumentsStore.Factory> hostFactoryProvider;

    private Xc.e_2<co.qualerex.mypass.MyPassViewModel> myPassViewModelProvider;

    private Xc.e_2<PersonalDetailsViewModel> uploadViewModelProvider;

    private Xc.e_2<co.qualerex.myprofilephoto.MyProfilePhotoViewModel> profilePhotoViewModelProvider;

    private Xc.e_2<co.qualerex.myschedule.ScheduleViewModel> myScheduleViewModelProvider;

    private Xc.e_2<co.qualerex.mysites.SitesViewModel> mySitesViewModelProvider;

    private Xc.e_2<co.qualerex.notificationssettings.NotificationsSettingsViewModel> notificationsSettingsViewModelProvider;

    private Xc.e_2<co.qualerex.mypass.contacts.ContactsViewModel> contactsViewModelProvider;

    private Xc.e_2<co.qualerex.mypass.documents.PassDocumentsViewModel> passDocumentsViewModelProvider;

    private Xc.e_2<co.qualerex.hostapprovals.pending.PendingApprovalsViewModel> pendingApprovalsViewModelProvider;

    private Xc.e_2<co.qualerex.rollcall.RollCallViewModel> rollCallViewModelProvider;

    private Xc.e_2<co.qualerex.securityprivacy.SecurityPrivacyViewModel> securityPrivacyViewModelProvider;

    private Xc.e_2<OnboardingProfileViewModel> onboardingProfileViewModelProvider;

    private Xc.e_2<co.qualerex.profile.SiteProfileViewModel> profileViewModelProvider;

    private Xc.e_2<SiteSettingsViewModel> siteSettingsViewModelProvider2;

    private Xc.e_2<co.qualerex.invites.InvitesViewModel> invitesViewModelProvider;

    private Xc.e_2<app.update.UpdateViewModel> profileEditViewModelProvider;

    private Xc.e_2<co.qualerex.verifymobile.VerifyMobileViewModel> verifyMobileViewModelProvider;

    /**
     * The lifecycle owner and holder arguments are forwarded to initialize, not stored. The parent
     * fields are assigned before that call.
     */
    private ViewModelComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, androidx.lifecycle.D_2 lifecycleOwnerParam,
        Oc.c_2 viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


      // Runs after both parent fields are set, since every provider created inside captures
      // singletonCImpl and activityRetainedCImpl.
      initialize(lifecycleOwnerParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new presenter on every call from the singleton's approvals service. Cases 1 and 20
     * each call it, so each of those view models gets its own presenter.
     */
    @SuppressWarnings("unchecked")
    private co.qualerex.approvals.ApprovalsPresenter createApprovalsPresenter(
        ) {
      return new co.qualerex.approvals.ApprovalsPresenter(singletonCImpl.approvalsServiceProvider.get());
    }

    @SuppressWarnings("unchecked")
    private UpdateRepository createStateHolder() {
      return new UpdateRepository(Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * Gives each field its own SwitchingProvider with a fixed index. The indices must match the
     * cases in the nested switch, or get would build the wrong type and fail the unchecked cast
     * when the result is used.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final androidx.lifecycle.D_2 lifecycleOwnerParam,
        final Oc.c_2 viewModelLifecycleParam) {
      this.verificationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.hostApprovalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.changePasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.documentsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.onboardingSetupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.checkInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.checkInHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.myDocumentsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      // Index 12 with an explicit type argument, wrapped by Xc.f_2.a, unlike the other providers
      // here. Case 11 reads this field only when its get runs, after initialize has finished.
      this.hostFactoryProvider = Xc.f_2.a(new SwitchingProvider<DocumentsStore.Factory>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12));
      this.myPassViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.uploadViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.profilePhotoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.myScheduleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.mySitesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.notificationsSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.contactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.passDocumentsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.pendingApprovalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.rollCallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.securityPrivacyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.onboardingProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.siteSettingsViewModelProvider2 = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.invitesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.profileEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.verifyMobileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
    }

    /**
     * Builds a validator from the context obtained through Uc.c_2.a on each call. It is used only
     * by case 13.
     */
    @SuppressWarnings("unchecked")
    private PersonalDetailsValidator newPersonalDetailsValidator() {
      return new PersonalDetailsValidator(Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * Creates a new loader on each call from the site repository, user preferences and attendance
     * provider. Cases 5 and 16 each call it, so HomeViewModel and SitesViewModel never share a
     * loader.
     */
    @SuppressWarnings("unchecked")
    private app.sitelist.SiteListLoader newSiteListLoader() {
      return new app.sitelist.SiteListLoader(singletonCImpl.siteRepositoryProvider.get(), singletonCImpl.userPreferences(), singletonCImpl.attendanceProvider.get());
    }

    /**
     * Combines location, config, site, instance-URL and attendance dependencies with a fresh
     * DispatcherProvider.create() result. It is used only by HomeViewModel in case 5.
     */
    @SuppressWarnings("unchecked")
    private app.homefeed.HomeFeedLoader newHomeFeedLoader() {
      return new app.homefeed.HomeFeedLoader(singletonCImpl.locationServiceProvider.get(), singletonCImpl.appConfig(), singletonCImpl.siteRepositoryProvider.get(), singletonCImpl.instanceUrlProvider.get(), DispatcherProvider.create(), singletonCImpl.attendanceProvider.get());
    }

    /**
     * Needs both the instance URL and the approvals service. It is called once per MainViewModel
     * in case 7.
     */
    @SuppressWarnings("unchecked")
    private app.approvalcount.PendingApprovalsCounter newPendingApprovalsCounter() {
      return new app.approvalcount.PendingApprovalsCounter(singletonCImpl.instanceUrlProvider.get(), singletonCImpl.approvalsServiceProvider.get());
    }

    /**
     * Despite its name, it returns a ProfileStore. It passes dispatchersProvider itself to
     * StoreFactory.create, not the result of calling get on it.
     */
    @SuppressWarnings("unchecked")
    private app.state.ProfileStore newFeedbackLoader() {
      return new app.state.ProfileStore(app.state.StoreFactory.create(singletonCImpl.dispatchersProvider));
    }

    /**
     * Builds a new SessionStore from the singleton's sessionSettings() value. It is used only by
     * case 8.
     */
    @SuppressWarnings("unchecked")
    private app.state.SessionStore newSessionStore() {
      return new app.state.SessionStore(singletonCImpl.sessionSettings());
    }

    /**
     * Builds a new validator from the application context on each call. It is used only by case
     * 23, OnboardingProfileViewModel.
     */
    @SuppressWarnings("unchecked")
    private co.qualerex.onboarding.ProfileFormValidator newProfileFormValidator() {
      return new co.qualerex.onboarding.ProfileFormValidator(Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * Builds a loader from the invites API, the clock and a fresh dispatcher. Cases 5 and 26 each
     * call it, so each view model gets its own loader.
     */
    @SuppressWarnings("unchecked")
    private co.qualerex.invites.InvitesLoader newInvitesLoader() {
      return new co.qualerex.invites.InvitesLoader(singletonCImpl.invitesApiProvider.get(), singletonCImpl.clockProvider.get(), DispatcherProvider.create());
    }

    /**
     * Builds a checker from the application context. It is used only by UpdateViewModel in case
     * 27.
     */
    @SuppressWarnings("unchecked")
    private app.update.UpdateChecker newUpdateChecker() {
      return new app.update.UpdateChecker(Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * Builds a 29-entry map with one key for each view-model provider, 0 through 29 except 12.
     * Each ClassNames field is used exactly once as a key. The values are providers, so no view
     * model is created until a caller invokes get on an entry.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> a() {
      return Xc.c_2.a(com.google.common.collect.y_2.b(29)
          .c(ClassNames.aboutViewModel, settingsViewModelProvider)
          .c(ClassNames.hostApprovalsViewModel, hostApprovalsViewModelProvider)
          .c(ClassNames.changePasswordViewModel, changePasswordViewModelProvider)
          .c(ClassNames.documentsListViewModel, documentsViewModelProvider)
          .c(ClassNames.onboardingViewModel, onboardingViewModelProvider)
          .c(ClassNames.homeViewModel, homeViewModelProvider)
          .c(ClassNames.onboardingSetupViewModel, onboardingSetupViewModelProvider)
          .c(ClassNames.mainViewModel, mainViewModelProvider)
          .c(ClassNames.navigationViewModel, checkInViewModelProvider)
          .c(ClassNames.checkInHistoryViewModel, checkInHistoryViewModelProvider)
          .c(ClassNames.myDocumentsViewModel, myDocumentsViewModelProvider)
          .c(ClassNames.myPassViewModel, myPassViewModelProvider)
          .c(ClassNames.personalDetailsViewModel, uploadViewModelProvider)
          .c(ClassNames.myProfilePhotoViewModel, profilePhotoViewModelProvider)
          .c(ClassNames.myScheduleViewModel, myScheduleViewModelProvider)
          .c(ClassNames.mySitesViewModel, mySitesViewModelProvider)
          .c(ClassNames.notificationsSettingsViewModel, notificationsSettingsViewModelProvider)
          .c(ClassNames.contactsViewModel, contactsViewModelProvider)
          .c(ClassNames.passDocumentsViewModel, passDocumentsViewModelProvider)
          .c(ClassNames.pendingApprovalsViewModel, pendingApprovalsViewModelProvider)
          .c(ClassNames.rollCallViewModel, rollCallViewModelProvider)
          .c(ClassNames.securityPrivacyViewModel, securityPrivacyViewModelProvider)
          .c(ClassNames.onboardingProfileViewModel, onboardingProfileViewModelProvider)
          .c(ClassNames.siteProfileViewModel, profileViewModelProvider)
          .c(ClassNames.siteSettingsViewModel, siteSettingsViewModelProvider2)
          .c(ClassNames.invitesViewModel, invitesViewModelProvider)
          .c(ClassNames.updateViewModel, profileEditViewModelProvider)
          .c(ClassNames.mobileVerificationViewModel, verificationViewModelProvider)
          .c(ClassNames.verifyMobileViewModel, verifyMobileViewModelProvider)
          .a());
    }

    @Override
    public Map<Class<?>, Object> b() {
      return com.google.common.collect.y_2.o();
    }

    /**
     * Resolves view-model bindings by index. It keeps all three component references so a case can
     * draw on the singleton's providers or on this component's helpers.
     */
    private static final class SwitchingProvider<T> implements Xc.e_2<T> {
      private final SingletonComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final ViewModelComponentImpl viewModelCImpl;

      private final int providerIndex;

      SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl,
          ViewModelComponentImpl viewModelCImpl, int providerIndex) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.providerIndex = providerIndex;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each valid index constructs a new object on every call, since no case caches its result.
        // Two get calls on the same provider therefore return two separate view models.
        switch (providerIndex) {
          case 0: // app.about.AboutViewModel
          return (T) new AboutViewModel(singletonCImpl.versionCheckerProvider.get());

          case 1: // co.qualerex.hostapprovals.HostApprovalsViewModel
          return (T) new co.qualerex.hostapprovals.HostApprovalsViewModel(viewModelCImpl.createApprovalsPresenter(), singletonCImpl.approvalsServiceProvider.get());

          case 2: // co.qualerex.changepassword.ChangePasswordViewModel
          return (T) new co.qualerex.changepassword.ChangePasswordViewModel(new co.qualerex.changepassword.PasswordValidator(), singletonCImpl.tokenRefresherProvider.get());

          case 3: // co.qualerex.documents.DocumentsListViewModel
          return (T) new co.qualerex.documents.DocumentsListViewModel(Uc.b_2.a(singletonCImpl.applicationContextModule));

          case 4: // co.qualerex.onboarding.OnboardingViewModel
          return (T) new OnboardingViewModel(singletonCImpl.identityProvider.get(), new FormValidator());

          case 5: // co.qualerex.mobile.home.HomeViewModel
          // Takes nine arguments and creates three new loaders for each HomeViewModel, namely home
          // feed, invites and site list, alongside the shared singleton-level dependencies.
          return (T) new co.qualerex.mobile.home.HomeViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.attendanceProvider.get(), singletonCImpl.localSettingsStore(), singletonCImpl.rollCallRepository(), singletonCImpl.refreshServiceProvider.get(), viewModelCImpl.newHomeFeedLoader(), viewModelCImpl.newInvitesLoader(), singletonCImpl.userPreferences(), viewModelCImpl.newSiteListLoader());

          case 6: // co.qualerex.onboarding.OnboardingSetupViewModel
          return (T) new OnboardingSetupViewModel(new LoginValidator(), singletonCImpl.identityProvider.get(), singletonCImpl.eventServiceProvider.get(), singletonCImpl.instanceUrlProvider.get());

          case 7: // co.qualerex.mobile.main.MainViewModel
          // Gets a fresh pending-approvals counter from newPendingApprovalsCounter, plus seven
          // singleton-level dependencies, in the order the constructor expects.
          return (T) new co.qualerex.mobile.main.MainViewModel(viewModelCImpl.newPendingApprovalsCounter(), singletonCImpl.identityProvider.get(), singletonCImpl.chatSessionProvider.get(), singletonCImpl.schedulingServiceProvider.get(), singletonCImpl.notificationsSettingsRepositoryProvider.get(), singletonCImpl.attendanceProvider.get(), singletonCImpl.appConfig(), singletonCImpl.clockProvider.get());

          case 8: // app.navigation.NavigationViewModel
          // The only case that uses createStateHolder, newSessionStore and newFeedbackLoader. It
          // also passes NavigationDefaults.create() as the second argument.
          return (T) new app.navigation.NavigationViewModel(singletonCImpl.identityProvider.get(), NavigationDefaults.create(), viewModelCImpl.newSessionStore(), viewModelCImpl.newFeedbackLoader(), viewModelCImpl.createStateHolder());

          case 9: // co.qualerex.mycheckinhistory.CheckInHistoryViewModel
          return (T) new co.qualerex.mycheckinhistory.CheckInHistoryViewModel(singletonCImpl.attendanceProvider.get());

          case 10: // co.qualerex.mydocuments.DocumentsViewModel
          return (T) new co.qualerex.mydocuments.DocumentsViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.tokenRefresherProvider.get(), singletonCImpl.clockProvider.get());

          case 11: // co.qualerex.mypass.MyPassViewModel
          // Takes its last argument, the documents factory, from hostFactoryProvider, which
          // resolves index 12 below.
          return (T) new co.qualerex.mypass.MyPassViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.attendanceProvider.get(), singletonCImpl.refreshServiceProvider.get(), singletonCImpl.userPreferences(), viewModelCImpl.hostFactoryProvider.get());

          case 12: // app.documents.DocumentsStore.Factory
          // Returns a factory object rather than a store. The caller supplies the widgets flow
          // later, and each create call builds a new DocumentsStore.
          return (T) new DocumentsStore.Factory() {
            @Override
            public DocumentsStore create(Flow<? extends List<? extends WidgetDefinition>> widgets) {
              // Re-reads the singleton providers and getWidgetDefinitions() on every create call.
              // Only widgets comes from the caller, and it is passed as the last argument.
              return new DocumentsStore(singletonCImpl.geofenceCacheProvider.get(), singletonCImpl.locationServiceProvider.get(), singletonCImpl.appConfig(), singletonCImpl.instanceUrlProvider.get(), singletonCImpl.getWidgetDefinitions(), DispatcherProvider.create(), widgets);
            }
          };

          case 13: // app.personaldetails.PersonalDetailsViewModel
          return (T) new PersonalDetailsViewModel(viewModelCImpl.newPersonalDetailsValidator(), singletonCImpl.identityProvider.get(), singletonCImpl.tokenRefresherProvider.get(), Uc.c_2.a(singletonCImpl.applicationContextModule));

          case 14: // co.qualerex.myprofilephoto.MyProfilePhotoViewModel
          return (T) new co.qualerex.myprofilephoto.MyProfilePhotoViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.tokenRefresherProvider.get());

          case 15: // co.qualerex.myschedule.ScheduleViewModel
          return (T) new co.qualerex.myschedule.ScheduleViewModel(singletonCImpl.schedulingServiceProvider.get(), singletonCImpl.localSettingsStore(), singletonCImpl.attendanceSummaryProvider.get(), singletonCImpl.clockProvider.get());

          case 16: // co.qualerex.mysites.SitesViewModel
          return (T) new co.qualerex.mysites.SitesViewModel(viewModelCImpl.newSiteListLoader());

          case 17: // co.qualerex.notificationssettings.NotificationsSettingsViewModel
          return (T) new co.qualerex.notificationssettings.NotificationsSettingsViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.tokenRefresherProvider.get(), singletonCImpl.localSettingsStore(), singletonCImpl.geofenceClientProvider.get(), singletonCImpl.clockProvider.get(), singletonCImpl.schedulingServiceProvider.get());

          case 18: // co.qualerex.mypass.contacts.ContactsViewModel
          return (T) new co.qualerex.mypass.contacts.ContactsViewModel(singletonCImpl.attendanceProvider.get(), DispatcherProvider.create());

          case 19: // co.qualerex.mypass.documents.PassDocumentsViewModel
          return (T) new co.qualerex.mypass.documents.PassDocumentsViewModel(singletonCImpl.attendanceProvider.get());

          case 20: // co.qualerex.hostapprovals.pending.PendingApprovalsViewModel
          // Builds its own presenter through createApprovalsPresenter, the same way case 1 does,
          // while reading the approvals service from the singleton.
          return (T) new co.qualerex.hostapprovals.pending.PendingApprovalsViewModel(viewModelCImpl.createApprovalsPresenter(), singletonCImpl.approvalsServiceProvider.get());

          case 21: // co.qualerex.rollcall.RollCallViewModel
          return (T) new co.qualerex.rollcall.RollCallViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.rollCallRepository(), singletonCImpl.refreshServiceProvider.get());

          case 22: // co.qualerex.securityprivacy.SecurityPrivacyViewModel
          return (T) new co.qualerex.securityprivacy.SecurityPrivacyViewModel(singletonCImpl.tokenRefresherProvider.get());

          case 23: // co.qualerex.onboarding.OnboardingProfileViewModel
          return (T) new OnboardingProfileViewModel(viewModelCImpl.newProfileFormValidator(), singletonCImpl.identityProvider.get(), DefaultPolicies.create(), singletonCImpl.eventServiceProvider.get(), singletonCImpl.tokenRefresherProvider.get());

          case 24: // co.qualerex.profile.SiteProfileViewModel
          return (T) new co.qualerex.profile.SiteProfileViewModel(Uc.c_2.a(singletonCImpl.applicationContextModule), singletonCImpl.checkInApiProvider.get(), singletonCImpl.visitedSitesStoreProvider.get(), singletonCImpl.siteRepositoryProvider.get(), singletonCImpl.errorMessageMapperProvider.get());

          case 25: // co.qualerex.sitesettings.SiteSettingsViewModel
          return (T) new SiteSettingsViewModel(singletonCImpl.siteRepositoryProvider.get());

          case 26: // co.qualerex.invites.InvitesViewModel
          return (T) new co.qualerex.invites.InvitesViewModel(viewModelCImpl.newInvitesLoader(), singletonCImpl.attendanceProvider.get());

          case 27: // app.update.UpdateViewModel
          return (T) new app.update.UpdateViewModel(singletonCImpl.tokenRefresherProvider.get(), viewModelCImpl.newUpdateChecker());

          case 28: // co.qualerex.profile.MobileVerificationViewModel
          return (T) new co.qualerex.profile.MobileVerificationViewModel(singletonCImpl.userApiProvider.get(), singletonCImpl.mobileVerificationStoreProvider.get(), singletonCImpl.identityProvider.get(), singletonCImpl.phoneNumberFormatterProvider.get());

          case 29: // co.qualerex.verifymobile.VerifyMobileViewModel
          return (T) new co.qualerex.verifymobile.VerifyMobileViewModel(singletonCImpl.identityProvider.get(), singletonCImpl.tokenRefresherProvider.get(), singletonCImpl.smsCodeRetriever(), singletonCImpl.phoneNumberFormatterProvider.get());

          // Reached for any index outside 0 to 29. The index is included in the thrown error.
          default: throw new AssertionError(providerIndex);
        }
      }
    }

    // Class names used as keys of the view-model map.
    private static final class ClassNames {
      /**
       * Each of these 29 strings is used once, as a key in the map built by a(). Declaration order
       * here has no bearing on which provider a key maps to.
       */
      static String onboardingProfileViewModel = "co.qualerex.onboarding.N";

      static String myScheduleViewModel = "co.qualerex.myschedule.t";

      static String onboardingSetupViewModel = "co.qualerex.onboarding.D";

      static String changePasswordViewModel = "co.qualerex.changepassword.f";

      static String myPassViewModel = "co.qualerex.mypass.p";

      static String navigationViewModel = "B4.j";

      static String rollCallViewModel = "co.qualerex.rollcall.f";

      static String hostApprovalsViewModel = "co.qualerex.hostapprovals.d";

      static String personalDetailsViewModel = "U4.h";

      static String notificationsSettingsViewModel = "co.qualerex.notificationssettings.d";

      static String passDocumentsViewModel = "co.qualerex.mypass.documents.d";

      static String mySitesViewModel = "co.qualerex.mysites.g";

      static String aboutViewModel = "Z3.e";

      static String invitesViewModel = "co.qualerex.invites.i";

      static String myDocumentsViewModel = "co.qualerex.mydocuments.d";

      static String pendingApprovalsViewModel = "co.qualerex.hostapprovals.pending.f";

      static String mobileVerificationViewModel = "co.qualerex.profile.B";

      static String checkInHistoryViewModel = "co.qualerex.mycheckinhistory.e";

      static String contactsViewModel = "co.qualerex.mypass.contacts.d";

      static String securityPrivacyViewModel = "co.qualerex.securityprivacy.e";

      static String homeViewModel = "co.qualerex.mobile.home.h";

      static String verifyMobileViewModel = "co.qualerex.verifymobile.e";

      static String mainViewModel = "co.qualerex.mobile.main.j";

      static String siteProfileViewModel = "co.qualerex.profile.y";

      static String documentsListViewModel = "co.qualerex.documents.j";

      static String siteSettingsViewModel = "co.qualerex.sitesettings.e";

      static String updateViewModel = "n6.i";

      static String myProfilePhotoViewModel = "co.qualerex.myprofilephoto.g";

      static String onboardingViewModel = "co.qualerex.onboarding.l";
    }
  }

  /**
   * Builds one service component for a given Service, under the shared singleton.
   */
  private static final class ServiceComponentBuilder implements Sc.d_2 {
    private final SingletonComponentImpl singletonComponent;

    /**
     * Null until a is called with the Service the component is being built for.
     */
    private Service service;

    private ServiceComponentBuilder(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceComponentBuilder a(Service service) {
      this.service = Xc.d_2.b(service);
      return this;
    }

    @Override
    public AppServiceComponent build() {
      // Checks the stored Service through Xc.d_2.a, then constructs the component with the
      // singleton and that Service.
      Xc.d_2.a(service, Service.class);
      return new ServiceComponentImpl(singletonComponent, service);
    }
  }

  /**
   * Fills the fields of three service classes from singleton-level dependencies. Each inject
   * overload delegates to a private method that sets the fields one by one.
   */
  private static final class ServiceComponentImpl extends AppServiceComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ServiceComponentImpl serviceCImpl = this;

    private ServiceComponentImpl(SingletonComponentImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Sets nine fields through VisitServiceFieldInjector and returns the same instance it
     * received. notificationBuilder() and visitStatusUpdater() are called anew for each injection,
     * and MainNavigation.create() gives each service its own navigation value.
     */
    private VisitService injectVisitService(VisitService instance) {
      VisitServiceFieldInjector.injectPassManager(instance, singletonCImpl.passManagerProvider.get());
      VisitServiceFieldInjector.injectErrorMessageMapper(instance, singletonCImpl.errorMessageMapperProvider.get());
      VisitServiceFieldInjector.injectNotificationBuilder(instance, singletonCImpl.notificationBuilder());
      VisitServiceFieldInjector.injectSiteNotificationManager(instance, singletonCImpl.siteNotificationManagerProvider.get());
      VisitServiceFieldInjector.injectGeofenceClient(instance, singletonCImpl.geofenceClientProvider.get());
      VisitServiceFieldInjector.injectForegroundTracker(instance, singletonCImpl.foregroundTrackerProvider.get());
      VisitServiceFieldInjector.injectVisitStatusUpdater(instance, singletonCImpl.visitStatusUpdater());
      VisitServiceFieldInjector.injectMainNavigation(instance, MainNavigation.create());
      VisitServiceFieldInjector.injectClock(instance, singletonCImpl.clockProvider.get());
      return instance;
    }

    /**
     * Overload chosen by the static type of the argument; the instance is modified in place.
     */
    @Override
    public void inject(VisitService service) {
      injectVisitService(service);
    }

    /**
     * Sets four fields. It draws the pass manager, analytics and site notification manager from
     * singleton providers and the notification builder from notificationBuilder().
     */
    private NotificationActionsIntentService injectNotificationActionsIntentService(
        NotificationActionsIntentService instance) {
      NotificationActionsFieldInjector.injectPassManager(instance, singletonCImpl.passManagerProvider.get());
      NotificationActionsFieldInjector.injectNotificationBuilder(instance, singletonCImpl.notificationBuilder());
      NotificationActionsFieldInjector.injectAnalytics(instance, singletonCImpl.analyticsProvider.get());
      NotificationActionsFieldInjector.injectSiteNotificationManager(instance, singletonCImpl.siteNotificationManagerProvider.get());
      return instance;
    }

    /**
     * Delegates to the private injector for NotificationActionsIntentService and ignores its
     * returned instance.
     */
    @Override
    public void inject(NotificationActionsIntentService service) {
      injectNotificationActionsIntentService(service);
    }

    /**
     * Sets six fields: the chat repository, chat session, auth service, permission checker,
     * coroutine scope and instance URL, each read from a singleton provider. The identity provider
     * is what fills the auth-service field.
     */
    private SineFirebaseMessagingService injectSineFirebaseMessagingService(
        SineFirebaseMessagingService instance) {
      SineFirebaseMessagingFieldInjector.injectChatRepository(instance, singletonCImpl.chatRepositoryProvider.get());
      SineFirebaseMessagingFieldInjector.injectChatSession(instance, singletonCImpl.chatSessionProvider.get());
      SineFirebaseMessagingFieldInjector.injectAuthService(instance, singletonCImpl.identityProvider.get());
      SineFirebaseMessagingFieldInjector.injectPermissionChecker(instance, singletonCImpl.permissionCheckerProvider.get());
      SineFirebaseMessagingFieldInjector.injectCoroutineScope(instance, singletonCImpl.coroutineScopeProvider.get());
      SineFirebaseMessagingFieldInjector.injectInstanceUrl(instance, singletonCImpl.instanceUrlProvider.get());
      return instance;
    }

    /**
     * Delegates to the private injector for SineFirebaseMessagingService and ignores its returned
     * instance.
     */
    @Override
    public void inject(SineFirebaseMessagingService service) {
      injectSineFirebaseMessagingService(service);
    }
  }
}
