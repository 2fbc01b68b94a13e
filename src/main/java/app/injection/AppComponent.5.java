/*
 * Injects dependencies into Android activities, fragments, views and services through a tree of
 * scoped components: singleton, activity-retained, activity, fragment, view, view-with-fragment,
 * view-model and service. Each builder takes its parent component implementations in its
 * constructor, receives one seed object (or two, for view models) through a setter, and build()
 * returns an implementation that keeps those parent references. ActivityCImpl, ViewCImpl and
 * FragmentCImpl expose injectX methods that set members on an Android object. Shared objects come
 * from the singleton component's providers; scope-local ones are made here. ActivityCImpl also
 * creates the child view and fragment builders, and pairs a view-model builder with a map of
 * view-model keys.
 */
package app.injection;

import android.app.Activity;
import android.app.Service;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import co.qualerex.BaseFragment;
import co.qualerex.CameraPermissions;
import co.qualerex.ErrorMessageMapper;
import co.qualerex.defaultschedule.DefaultScheduleFragment;
import co.qualerex.directmessage.DirectMessageActivity;
import co.qualerex.documentpicker.DocumentPickerFragment;
import co.qualerex.editschedule.EditScheduleFragment;
import co.qualerex.forms.FormFragment;
import co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingFragment;
import co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsFragment;
import co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragment;
import co.qualerex.hostselection.HostSelectionFragment;
import co.qualerex.mobile.MobileActivity;
import co.qualerex.mobile.main.MainFragment;
import co.qualerex.mobilecheckin.CheckInFragment;
import co.qualerex.mydocuments.viewer.DocumentViewerFragment;
import co.qualerex.myprofile.MyProfileFragment;
import co.qualerex.onboarding.LandingFragment;
import co.qualerex.onboarding.OnboardingActivity;
import co.qualerex.pass.CheckOutDialogFragment;
import co.qualerex.pass.PassController;
import co.qualerex.pass.PassProcessingDialogFragment;
import co.qualerex.pass.VisitProcessActivity;
import co.qualerex.pass.ui.answered.AnsweredFormFragment;
import co.qualerex.pass.ui.answered.ImageAnswerView;
import co.qualerex.pointr.MapFragment;
import co.qualerex.profile.LegacyVerifyMobileFragment;
import co.qualerex.site.BarcodeScannerFragment;
import co.qualerex.site.NfcScannerActivity;
import co.qualerex.site.form.FullscreenImageFragment;
import co.qualerex.ui.SineDataLayout;
import co.qualerex.workflows.CheckInWorkflowsFragment;
import com.google.common.collect.ImmutableSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Container for the nested builders and components. Every member shown is a private static nested
 * class, so they reach one another only through the component references passed into their
 * constructors, never through an enclosing instance.
 */
public final class AppComponent {

  /**
   * Builds the service-scoped component from the singleton component plus one Service. No
   * activity-level component takes part, so a service component can be made without any activity
   * existing.
   */
  private static final class ServiceCBuilder implements Sc.d_2 {
    /**
     * The seed, written by a(...) and read by build(). It stays null until a(...) is called.
     * Calling a(...) again on the same builder replaces the earlier service.
     */
    private Service service;

    private final SingletonCImpl singletonCImpl;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Hands the stored seed and its class to Xc.d_2.a, then constructs ServiceCImpl with this
     * builder's singleton component. Every service component built from one builder therefore
     * shares the same singleton.
     */
    @Override
    public ServiceC build() {
      Xc.d_2.a(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }

    /**
     * Stores the value returned by Xc.d_2.b for the given service, and returns this so a(...) and
     * build() can be chained.
     */
    @Override
    public ServiceCBuilder a(Service service) {
      this.service = Xc.d_2.b(service);
      return this;
    }
  }

  /**
   * Builds the view-model component. Its parents are only the singleton and activity-retained
   * components, never an activity component, so a view model made here holds no reference to a
   * per-activity component.
   */
  private static final class ViewModelCBuilder implements Sc.f_2 {
    /**
     * First of two seeds, set by a(...). The lifecycle seed is set separately by b(...).
     */
    private androidx.lifecycle.D_2 stateHandle;

    private Oc.c_2 lifecycle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Both seeds are handed to Xc.d_2.a, each with its class, before ViewModelCImpl is
     * constructed. The order in which a(...) and b(...) were called makes no difference, because
     * build() reads both fields only here.
     */
    @Override
    public ViewModelC build() {
      Xc.d_2.a(stateHandle, androidx.lifecycle.D_2.class);
      Xc.d_2.a(lifecycle, Oc.c_2.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, stateHandle, lifecycle);
    }

    /**
     * Setter for the state-handle seed. It returns this, so it can be chained with b(...) in
     * either order.
     */
    @Override
    public ViewModelCBuilder a(androidx.lifecycle.D_2 stateHandle) {
      this.stateHandle = Xc.d_2.b(stateHandle);
      return this;
    }

    /**
     * Setter for the lifecycle seed. It mirrors a(...), including returning this for chaining.
     */
    @Override
    public ViewModelCBuilder b(Oc.c_2 lifecycle) {
      this.lifecycle = Xc.d_2.b(lifecycle);
      return this;
    }
  }

  /**
   * Builds a view component one level below an activity. It carries the activity component, so
   * ViewCImpl and its providers can reach activity-scoped state as well as singleton and retained
   * state.
   */
  private static final class ViewCBuilder implements Sc.e_2 {
    private View view;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Passes the view seed and View.class to Xc.d_2.a, then constructs ViewCImpl with the three
     * parent components and the view.
     */
    @Override
    public ViewC build() {
      Xc.d_2.a(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }

    @Override
    public ViewCBuilder a(View view) {
      this.view = Xc.d_2.b(view);
      return this;
    }
  }

  /**
   * Like ViewCBuilder, but its constructor also requires a FragmentCImpl. A view-with-fragment
   * component can therefore exist only under a fragment component, and it sees fragment-scoped
   * state.
   */
  private static final class ViewWithFragmentCBuilder implements Sc.g_2 {
    private View view;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    /**
     * Constructs ViewWithFragmentCImpl with all four parent components plus the seed view.
     */
    @Override
    public ViewWithFragmentC build() {
      Xc.d_2.a(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }

    @Override
    public ViewWithFragmentCBuilder a(View view) {
      this.view = Xc.d_2.b(view);
      return this;
    }
  }

  /**
   * Builds fragment components. ActivityCImpl.h() creates a fresh one on each call, so every
   * fragment component built through it shares that one activity's components.
   */
  private static final class FragmentCBuilder implements Sc.c_2 {
    private Fragment fragment;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Passes the fragment seed to Xc.d_2.a with Fragment.class, then builds FragmentCImpl.
     * FragmentCImpl's constructor then sets all of its providers.
     */
    @Override
    public FragmentC build() {
      Xc.d_2.a(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }

    @Override
    public FragmentCBuilder a(Fragment fragment) {
      this.fragment = Xc.d_2.b(fragment);
      return this;
    }
  }

  /**
   * Builds an activity component under an activity-retained component. Several activity components
   * built over time from the same retained component share that retained component.
   */
  private static final class ActivityCBuilder implements Sc.a_2 {
    private Activity activity;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Stores the value returned by Xc.d_2.b for the activity and returns this for chaining. This
     * setter appears before build() in this class, but call order, not source order, is what
     * matters.
     */
    @Override
    public ActivityCBuilder a(Activity activity) {
      this.activity = Xc.d_2.b(activity);
      return this;
    }

    /**
     * Hands the activity seed and Activity.class to Xc.d_2.a before constructing ActivityCImpl
     * with both parent components.
     */
    @Override
    public ActivityC build() {
      Xc.d_2.a(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds the activity-retained component from the singleton component. Its seed is the h_2
   * holder object rather than an Android type.
   */
  private static final class ActivityRetainedCBuilder implements Sc.b_2 {
    private dagger.hilt.android.internal.managers.h_2 holder;

    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Passes the holder and its class to Xc.d_2.a, then builds ActivityRetainedCImpl from the
     * singleton component and that holder.
     */
    @Override
    public ActivityRetainedC build() {
      Xc.d_2.a(holder, dagger.hilt.android.internal.managers.h_2.class);
      return new ActivityRetainedCImpl(singletonCImpl, holder);
    }

    @Override
    public ActivityRetainedCBuilder a(dagger.hilt.android.internal.managers.h_2 holder) {
      this.holder = Xc.d_2.b(holder);
      return this;
    }
  }

  /**
   * Per-activity component. It injects members into the activity types that need them, returns at
   * once for the rest, and acts as parent for the view, fragment and view-model builders it hands
   * out.
   */
  private static final class ActivityCImpl extends ActivityC {
    /**
     * A self-reference under the same name the other components use, so d() and h() can pass this
     * component to child builders just as they pass singletonCImpl and activityRetainedCImpl.
     */
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Sets only the pass controller. The controller is fetched from the singleton's provider at
     * injection time and cast to PassController before being handed to the injector.
     */
    private NfcScannerActivity injectNfcScannerActivity2(NfcScannerActivity instance) {
      co.qualerex.site.NfcScannerActivityInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      return instance;
    }

    /**
     * Base-activity members are set first: plugin factories, then plugins. The subclass members
     * come after. Both plugin sets are built fresh by the helpers below on each injection, and the
     * identity service comes from the singleton's provider like the controller.
     */
    private VisitProcessActivity injectVisitProcessActivity2(VisitProcessActivity instance) {
      co.qualerex.BaseActivityInjector.injectPluginFactories(instance, activityPluginFactories());
      co.qualerex.BaseActivityInjector.injectPlugins(instance, activityPlugins());
      co.qualerex.pass.VisitProcessActivityInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      co.qualerex.pass.VisitProcessActivityInjector.injectIdentityService(instance, (co.qualerex.identity.IdentityService) singletonCImpl.identityServiceProvider.get());
      return instance;
    }

    /**
     * ImmutableSet.copyOf returns an unmodifiable set in which duplicate plugins collapse to one.
     * A new set is built on every call from what ActivityPluginsModule.provide returns for the
     * singleton's appModule.
     */
    private Set<co.qualerex.ActivityPlugin> activityPlugins() {
      return ImmutableSet.copyOf(co.qualerex.ActivityPluginsModule.provide(singletonCImpl.appModule));
    }

    /**
     * Same pattern as activityPlugins(), but each element is a function from an AppCompatActivity
     * to an ActivityPlugin rather than a ready plugin.
     */
    private Set<kotlin.jvm.functions.Function1<AppCompatActivity, co.qualerex.ActivityPlugin>> activityPluginFactories() {
      return ImmutableSet.copyOf(co.qualerex.ActivityPluginFactoriesModule.provide(singletonCImpl.appModule));
    }

    /**
     * Pairs the view-model key map with a new ViewModelCBuilder on each call. That builder
     * receives the retained component, not this one, so view models are tied to the retained
     * scope.
     */
    @Override
    public Tc.a_2.c_2 a() {
      return Tc.b_2.a(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * DirectMessageActivity has no members to inject here, so the call returns without touching
     * the activity.
     */
    @Override
    public void injectDirectMessageActivity(DirectMessageActivity activity) {
    }

    /**
     * OnboardingActivity also has nothing injected by this component; the method body is empty.
     */
    @Override
    public void injectOnboardingActivity(OnboardingActivity activity) {
    }

    /**
     * Returns a new ViewCBuilder on each call, carrying this activity component as the parent for
     * view components.
     */
    @Override
    public Sc.e_2 d() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * MobileActivity receives no members from this component.
     */
    @Override
    public void injectMobileActivity(MobileActivity activity) {
    }

    /**
     * Delegates to the private helper. The helper returns the same instance it was given, so that
     * return value is ignored here.
     */
    @Override
    public void injectNfcScannerActivity(NfcScannerActivity activity) {
      injectNfcScannerActivity2(activity);
    }

    /**
     * Delegates to injectVisitProcessActivity2, which sets the base-activity members before the
     * visit-process ones.
     */
    @Override
    public void injectVisitProcessActivity(VisitProcessActivity activity) {
      injectVisitProcessActivity2(activity);
    }

    /**
     * Returns a fresh FragmentCBuilder on each call. Each fragment component it builds is parented
     * to this activity component.
     */
    @Override
    public Sc.c_2 h() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Chains one c(key, value) call per view model. The key is the matching LazyClassKeyProvider
     * string and the value is that view model's KeyModule.provide(). The 29 passed first equals
     * the number of c(...) entries that follow. The built result is passed through Xc.c_2.a.
     * Adding a view model touches three places: a new string field, one more c(...) link, and that
     * leading count.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return Xc.c_2.a(com.google.common.collect.y_2.b(29).c(LazyClassKeyProvider.attendanceViewModel, attendance.AttendanceViewModelKeyModule.provide()).c(LazyClassKeyProvider.hostApprovalsViewModel, hostapprovals.HostApprovalsViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.changePasswordViewModel, changepassword.ChangePasswordViewModelKeyModule.provide()).c(LazyClassKeyProvider.documentsViewModel, co.qualerex.documents.DocumentsViewModelKeyModule.provide()).c(LazyClassKeyProvider.onboardingViewModel, co.qualerex.onboarding.OnboardingViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.homeViewModel, mobilehome.HomeViewModelKeyModule.provide()).c(LazyClassKeyProvider.landingViewModel, co.qualerex.onboarding.LandingViewModelKeyModule.provide()).c(LazyClassKeyProvider.mainViewModel, co.qualerex.mobile.main.MainViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.mapViewModel, map.MapViewModelKeyModule.provide()).c(LazyClassKeyProvider.myCheckInHistoryViewModel, checkinhistory.MyCheckInHistoryViewModelKeyModule.provide()).c(LazyClassKeyProvider.myDocumentsViewModel, mydocuments.MyDocumentsViewModelKeyModule.provide()).c(LazyClassKeyProvider.myPassViewModel, co.qualerex.mypass.MyPassViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.myProfileViewModel, myprofile.MyProfileViewModelKeyModule.provide()).c(LazyClassKeyProvider.myProfilePhotoViewModel, co.qualerex.myprofilephoto.MyProfilePhotoViewModelKeyModule.provide()).c(LazyClassKeyProvider.myScheduleViewModel, co.qualerex.myschedule.MyScheduleViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.mySitesViewModel, mysites.MySitesViewModelKeyModule.provide()).c(LazyClassKeyProvider.notificationsSettingsViewModel, notificationssettings.NotificationsSettingsViewModelKeyModule.provide()).c(LazyClassKeyProvider.passContactsViewModel, passcontacts.PassContactsViewModelKeyModule.provide()).c(LazyClassKeyProvider.passDocumentsViewModel, passdocuments.PassDocumentsViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.pendingApprovalsViewModel, pendingapprovals.PendingApprovalsViewModelKeyModule.provide()).c(LazyClassKeyProvider.rollCallViewModel, rollcall.RollCallViewModelKeyModule.provide()).c(LazyClassKeyProvider.securityPrivacyViewModel, securityprivacy.SecurityPrivacyViewModelKeyModule.provide()).c(LazyClassKeyProvider.signInViewModel, co.qualerex.onboarding.SignInViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.profileViewModel, co.qualerex.profile.ProfileViewModelKeyModule.provide()).c(LazyClassKeyProvider.siteSettingsViewModel, sitesettings.SiteSettingsViewModelKeyModule.provide()).c(LazyClassKeyProvider.invitesViewModel, invites.InvitesViewModelKeyModule.provide()).c(LazyClassKeyProvider.termsViewModel, terms.TermsViewModelKeyModule.provide())
          .c(LazyClassKeyProvider.updateMobileViewModel, co.qualerex.profile.UpdateMobileViewModelKeyModule.provide()).c(LazyClassKeyProvider.verifyMobileViewModel, verifymobile.VerifyMobileViewModelKeyModule.provide()).a());
    }

    // Class names of the view models, resolved lazily by name.
    private static final class LazyClassKeyProvider {
      /**
       * Only strings are stored in these fields, so reading one loads no view-model class. Each
       * string is used unchanged as a key in getViewModelKeys.
       */
      static String myProfilePhotoViewModel = "co.qualerex.myprofilephoto.g";

      static String termsViewModel = "n6.i";

      static String profileViewModel = "co.qualerex.profile.y";

      static String documentsViewModel = "co.qualerex.documents.j";

      static String notificationsSettingsViewModel = "co.qualerex.notificationssettings.d";

      static String mapViewModel = "B4.j";

      static String mySitesViewModel = "co.qualerex.mysites.g";

      static String pendingApprovalsViewModel = "co.qualerex.hostapprovals.pending.f";

      static String myProfileViewModel = "U4.h";

      static String securityPrivacyViewModel = "co.qualerex.securityprivacy.e";

      static String myPassViewModel = "co.qualerex.mypass.p";

      static String onboardingViewModel = "co.qualerex.onboarding.l";

      static String landingViewModel = "co.qualerex.onboarding.D";

      static String myCheckInHistoryViewModel = "co.qualerex.mycheckinhistory.e";

      static String passDocumentsViewModel = "co.qualerex.mypass.documents.d";

      static String attendanceViewModel = "Z3.e";

      static String changePasswordViewModel = "co.qualerex.changepassword.f";

      static String homeViewModel = "co.qualerex.mobile.home.h";

      static String myDocumentsViewModel = "co.qualerex.mydocuments.d";

      static String mainViewModel = "co.qualerex.mobile.main.j";

      static String rollCallViewModel = "co.qualerex.rollcall.f";

      static String hostApprovalsViewModel = "co.qualerex.hostapprovals.d";

      static String invitesViewModel = "co.qualerex.invites.i";

      static String verifyMobileViewModel = "co.qualerex.verifymobile.e";

      static String signInViewModel = "co.qualerex.onboarding.N";

      static String siteSettingsViewModel = "co.qualerex.sitesettings.e";

      static String myScheduleViewModel = "co.qualerex.myschedule.t";

      static String updateMobileViewModel = "co.qualerex.profile.B";

      static String passContactsViewModel = "co.qualerex.mypass.contacts.d";
    }
  }

  /**
   * Per-view component. It holds two image-loader providers and injects them into ImageAnswerView;
   * SineDataLayout gets nothing.
   */
  private static final class ViewCImpl extends ViewC {
    /**
     * Set once in initialize to a SwitchingProvider with id 0. The provider itself, not a loader,
     * is what gets injected.
     */
    private Xc.e_2<images.LocalImageLoader> localImageLoaderProvider;

    private Xc.e_2<images.RemoteImageLoader> remoteImageLoaderProvider;

    private final ViewCImpl viewCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * The constructor runs initialize, so both provider fields are set before any inject method on
     * this component can run.
     */
    private ViewCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

      initialize(viewParam);

    }

    /**
     * The id chosen here decides what SwitchingProvider.get builds. For example, id 0 yields a
     * LocalImageLoader and id 1 yields a RemoteImageLoader.
     */
    private void initialize(final View viewParam) {
      this.localImageLoaderProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, viewCImpl, 0);
      this.remoteImageLoaderProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, viewCImpl, 1);
    }

    /**
     * The view receives the two providers, not loaders. Each get() on them builds a new loader, so
     * the view obtains a loader whenever it asks.
     */
    private ImageAnswerView injectImageAnswerView2(ImageAnswerView instance) {
      co.qualerex.pass.ui.answered.ImageAnswerViewInjector.injectLocalImageLoaderProvider(instance, localImageLoaderProvider);
      co.qualerex.pass.ui.answered.ImageAnswerViewInjector.injectRemoteImageLoaderProvider(instance, remoteImageLoaderProvider);
      return instance;
    }

    @Override
    public void injectImageAnswerView(ImageAnswerView imageAnswerView) {
      injectImageAnswerView2(imageAnswerView);
    }

    /**
     * SineDataLayout has no members to inject, so this returns at once.
     */
    @Override
    public void injectSineDataLayout(SineDataLayout sineDataLayout) {
    }

    /**
     * One provider class serves several bindings, picked by id, instead of having one class per
     * binding. It keeps the same four component references as its owner so that cases could reach
     * any scope.
     */
    private static final class SwitchingProvider<T> implements Xc.e_2<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final ViewCImpl viewCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          ViewCImpl viewCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.viewCImpl = viewCImpl;
        this.id = id;
      }

      /**
       * The cast is unchecked. Because of erasure, pairing an id with the wrong T only fails
       * later, as a ClassCastException where the caller uses the result.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each get() builds a new object; nothing is cached in this class. For example, id 1
        // returns a new RemoteImageLoader on every call, while an id such as 2 throws
        // AssertionError carrying 2.
        switch (id) {
          case 0: // images.LocalImageLoader
          return (T) new images.LocalImageLoader();

          case 1: // images.RemoteImageLoader
          return (T) new images.RemoteImageLoader();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-fragment component. It holds providers for view-model factories and image loaders, builds
   * some helpers fresh on demand, and sets members on the fragment types shown below.
   */
  private static final class FragmentCImpl extends FragmentC {
    /**
     * Like every provider field here, this is set once in initialize and read by the inject
     * methods when a fragment is injected.
     */
    private Xc.e_2<co.qualerex.defaultschedule.DefaultScheduleModule.Factory> defaultScheduleFactoryProvider;

    private Xc.e_2<co.qualerex.documentpicker.DocumentPickerViewModel.Factory> documentPickerFactoryProvider;

    private Xc.e_2<co.qualerex.editschedule.EditScheduleModule.Factory> editScheduleFactoryProvider;

    private Xc.e_2<co.qualerex.forms.FormViewModel.Factory> formFactoryProvider;

    private Xc.e_2<co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingModule.Factory> geofenceTroubleshootingFactoryProvider;

    private Xc.e_2<co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsViewModel.Factory> diagnosticLogsFactoryProvider;

    private Xc.e_2<co.qualerex.hostapprovals.hostdetails.ApprovalPassViewModel.Factory> approvalPassFactoryProvider;

    private Xc.e_2<co.qualerex.hostselection.HostSelectionModule.Factory> hostSelectionFactoryProvider;

    private Xc.e_2<co.qualerex.mobilecheckin.CheckInViewModel.CheckInViewModelFactory> checkInViewModelFactoryProvider;

    private Xc.e_2<co.qualerex.mydocuments.upload.UploadDocumentViewModel.UploadDocumentViewModelFactory> uploadDocumentViewModelFactoryProvider;

    private Xc.e_2<co.qualerex.mydocuments.viewer.DocumentViewModel.DocumentViewModelFactory> documentViewModelFactoryProvider;

    private Xc.e_2<co.qualerex.myprofile.MyProfileModule.Factory> myProfileFactoryProvider;

    private Xc.e_2<co.qualerex.myschedule.team.TeamScheduleModule.Factory> teamScheduleFactoryProvider;

    private Xc.e_2<co.qualerex.myschedule.week.WeekScheduleViewModel.Factory> weekScheduleFactoryProvider;

    private Xc.e_2<co.qualerex.myschedule.whoisin.WhoIsInModule.Factory> whoIsInFactoryProvider;

    private Xc.e_2<settings.SiteSettingsModule.Factory> siteSettingsFactoryProvider;

    /**
     * Unlike the factory providers, the two image-loader providers are kept without the Xc.f_2.a
     * wrapping, and they are injected as providers.
     */
    private Xc.e_2<images.LocalImageLoader> localImageLoaderProvider;

    private Xc.e_2<images.RemoteImageLoader> remoteImageLoaderProvider;

    private Xc.e_2<chat.ChatModule.Factory> chatFactoryProvider;

    private Xc.e_2<co.qualerex.sitedashboard.SiteDashboardModule.Factory> siteDashboardFactoryProvider;

    private Xc.e_2<co.qualerex.visitortypeselection.VisitorTypeSelectionModule.Factory> visitorTypeSelectionFactoryProvider;

    private Xc.e_2<co.qualerex.widgets.signature.SignatureModule.Factory> signatureFactoryProvider;

    /**
     * A self-reference passed to each SwitchingProvider, so the providers can reach this fragment
     * component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * initialize runs inside the constructor, so every provider field is set before build()
     * returns the component.
     */
    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

      initialize(fragmentParam);

    }

    /**
     * Builds a new AccessControlModule on each call around the singleton's access-control service;
     * nothing is kept between calls.
     */
    private co.qualerex.accesscontrol.AccessControlModule accessControlModule() {
      return new co.qualerex.accesscontrol.AccessControlModule(singletonCImpl.accessControlService());
    }

    /**
     * Builds a new AppStorage per call, from the value Uc.c_2.a returns for the singleton's
     * application-context module.
     */
    private storage.AppStorage appStorage() {
      return new storage.AppStorage(Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * A new FileUploader per call. It takes the same application-context value as appStorage()
     * plus whatever core.DispatcherModule.provide returns.
     */
    private files.FileUploader fileUploader() {
      return new files.FileUploader(Uc.c_2.a(singletonCImpl.applicationContextModule), core.DispatcherModule.provide());
    }

    /**
     * A new DocumentPickerModule per call. Its arguments match fileUploader()'s, but in the
     * reverse order: dispatcher first, context second.
     */
    private co.qualerex.documentpicker.DocumentPickerModule documentPickerModule() {
      return new co.qualerex.documentpicker.DocumentPickerModule(core.DispatcherModule.provide(), Uc.c_2.a(singletonCImpl.applicationContextModule));
    }

    /**
     * A new FormRepository per call, given the value from core.IdModule.provide().
     */
    private co.qualerex.forms.FormRepository formRepository() {
      return new co.qualerex.forms.FormRepository(core.IdModule.provide());
    }

    /**
     * Each field receives a SwitchingProvider whose id selects the binding; the ids run 0 to 21.
     * All factory providers are wrapped with Xc.f_2.a. Ids 16 and 17, the local and remote image
     * loaders, are stored unwrapped.
     */
    private void initialize(final Fragment fragmentParam) {
      this.defaultScheduleFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0));
      this.documentPickerFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 1));
      this.editScheduleFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 2));
      this.formFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 3));
      this.geofenceTroubleshootingFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 4));
      this.diagnosticLogsFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 5));
      this.approvalPassFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 6));
      this.hostSelectionFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 7));
      this.checkInViewModelFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 8));
      this.uploadDocumentViewModelFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 9));
      this.documentViewModelFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 10));
      this.myProfileFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 11));
      this.teamScheduleFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 12));
      this.weekScheduleFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 13));
      this.whoIsInFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 14));
      this.siteSettingsFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 15));
      this.localImageLoaderProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 16);
      this.remoteImageLoaderProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 17);
      this.chatFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 19));
      this.siteDashboardFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 18));
      this.visitorTypeSelectionFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 20));
      this.signatureFactoryProvider = Xc.f_2.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 21));
    }

    /**
     * The pass controller comes from the singleton's provider. The worker executor comes from the
     * singleton's workerExecutor() method rather than a provider field.
     */
    private AnsweredFormFragment injectAnsweredFormFragment(AnsweredFormFragment instance) {
      co.qualerex.pass.ui.answered.AnsweredFormFragmentInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      co.qualerex.pass.ui.answered.AnsweredFormFragmentInjector.injectWorkerExecutor(instance, singletonCImpl.workerExecutor());
      return instance;
    }

    /**
     * Sets three members: the controller and camera permissions come from singleton providers, and
     * the barcode repository comes from this component's barcodeRepository().
     */
    private BarcodeScannerFragment injectBarcodeScannerFragment(BarcodeScannerFragment instance) {
      co.qualerex.site.BarcodeScannerFragmentInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      co.qualerex.site.BarcodeScannerFragmentInjector.injectCameraPermissions(instance, (CameraPermissions) singletonCImpl.cameraPermissionsProvider.get());
      co.qualerex.site.BarcodeScannerFragmentInjector.injectBarcodeRepository(instance, barcodeRepository());
      return instance;
    }

    /**
     * Sets only the base-fragment members: plugin factories first, then plugins. Subclasses
     * needing more members, such as CheckInWorkflowsFragment, repeat these two steps in their own
     * method.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      co.qualerex.BaseFragmentInjector.injectPluginFactories(instance, fragmentPluginFactories());
      co.qualerex.BaseFragmentInjector.injectPlugins(instance, fragmentPlugins());
      return instance;
    }

    /**
     * The factory is fetched from its provider once, at injection time. The fragment keeps that
     * factory, not the provider.
     */
    private CheckInFragment injectCheckInFragment(CheckInFragment instance) {
      co.qualerex.mobilecheckin.CheckInFragmentInjector.injectViewModelFactory(instance, checkInViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * The two base-fragment steps run first, in the same order as injectBaseFragment. Then the
     * workflow members are set: controller, Moshi instance, workflows factory and routing config,
     * each taken from a singleton provider and cast to its type.
     */
    private CheckInWorkflowsFragment injectCheckInWorkflowsFragment(CheckInWorkflowsFragment instance) {
      co.qualerex.BaseFragmentInjector.injectPluginFactories(instance, fragmentPluginFactories());
      co.qualerex.BaseFragmentInjector.injectPlugins(instance, fragmentPlugins());
      co.qualerex.workflows.CheckInWorkflowsFragmentInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      co.qualerex.workflows.CheckInWorkflowsFragmentInjector.injectMoshi(instance, (com.squareup.moshi.Moshi) singletonCImpl.moshiProvider.get());
      co.qualerex.workflows.CheckInWorkflowsFragmentInjector.injectWorkflowsFactory(instance, (co.qualerex.workflows.WorkflowsViewModel.Factory) singletonCImpl.workflowsFactoryProvider.get());
      co.qualerex.workflows.CheckInWorkflowsFragmentInjector.injectRoutingConfig(instance, (routing.RoutingConfig) singletonCImpl.routingConfigProvider.get());
      return instance;
    }

    /**
     * Only the pass controller is set, from the singleton's provider.
     */
    private CheckOutDialogFragment injectCheckOutDialogFragment(CheckOutDialogFragment instance) {
      co.qualerex.pass.CheckOutDialogFragmentInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      return instance;
    }

    /**
     * Same one-step pattern as injectCheckInFragment: the view-model factory is read from its
     * provider when the fragment is injected.
     */
    private DefaultScheduleFragment injectDefaultScheduleFragment(DefaultScheduleFragment instance) {
      co.qualerex.defaultschedule.DefaultScheduleFragmentInjector.injectViewModelFactory(instance, defaultScheduleFactoryProvider.get());
      return instance;
    }

    /**
     * The diagnostic-logs factory is fetched once from its provider and handed over.
     */
    private DiagnosticLogsFragment injectDiagnosticLogsFragment(DiagnosticLogsFragment instance) {
      co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsFragmentInjector.injectViewModelFactory(instance, diagnosticLogsFactoryProvider.get());
      return instance;
    }

    /**
     * This is the co.qualerex.documentpicker type. It receives a view-model factory, unlike the
     * documents-package fragment below.
     */
    private DocumentPickerFragment injectDocumentPickerFragment(DocumentPickerFragment instance) {
      co.qualerex.documentpicker.DocumentPickerFragmentInjector.injectViewModelFactory(instance, documentPickerFactoryProvider.get());
      return instance;
    }

    /**
     * This is co.qualerex.documents.DocumentPickerFragment, not the documentpicker one above. The two
     * share a simple name, hence the 2 suffix.
     */
    private co.qualerex.documents.DocumentPickerFragment injectDocumentPickerFragment2(co.qualerex.documents.DocumentPickerFragment instance) {
      // The documents-package picker takes no view-model factory. Instead it gets camera
      // permissions, the camera manager service and the error-message mapper, all from the
      // singleton component.
      co.qualerex.documents.DocumentsPickerFragmentInjector.injectCameraPermissions(instance, (CameraPermissions) singletonCImpl.cameraPermissionsProvider.get());
      co.qualerex.documents.DocumentsPickerFragmentInjector.injectCameraManager(instance, singletonCImpl.cameraManagerService());
      co.qualerex.documents.DocumentsPickerFragmentInjector.injectErrorMessageMapper(instance, (ErrorMessageMapper) singletonCImpl.errorMessageMapperProvider.get());
      return instance;
    }

    /**
     * Receives the document view-model factory, fetched once here.
     */
    private DocumentViewerFragment injectDocumentViewerFragment(DocumentViewerFragment instance) {
      co.qualerex.mydocuments.viewer.DocumentViewerFragmentInjector.injectViewModelFactory(instance, documentViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Receives the edit-schedule factory from its provider at injection time.
     */
    private EditScheduleFragment injectEditScheduleFragment(EditScheduleFragment instance) {
      co.qualerex.editschedule.EditScheduleFragmentInjector.injectViewModelFactory(instance, editScheduleFactoryProvider.get());
      return instance;
    }

    /**
     * Receives the form view-model factory from its provider at injection time.
     */
    private FormFragment injectFormFragment(FormFragment instance) {
      co.qualerex.forms.FormFragmentInjector.injectViewModelFactory(instance, formFactoryProvider.get());
      return instance;
    }

    /**
     * Mirrors ViewCImpl's image-view injection, but hands over this fragment component's own
     * providers with ids 16 and 17, so the fragment can ask for a new loader when it needs one.
     */
    private FullscreenImageFragment injectFullscreenImageFragment(FullscreenImageFragment instance) {
      co.qualerex.site.form.FullscreenImageFragmentInjector.injectLocalImageLoaderProvider(instance, localImageLoaderProvider);
      co.qualerex.site.form.FullscreenImageFragmentInjector.injectRemoteImageLoaderProvider(instance, remoteImageLoaderProvider);
      return instance;
    }

    /**
     * Receives the geofence-troubleshooting factory, fetched once at injection time.
     */
    private GeofenceTroubleshootingFragment injectGeofenceTroubleshootingFragment(
        GeofenceTroubleshootingFragment instance) {
      co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingFragmentInjector.injectViewModelFactory(instance, geofenceTroubleshootingFactoryProvider.get());
      return instance;
    }

    /**
     * Receives the host-selection factory from its provider.
     */
    private HostSelectionFragment injectHostSelectionFragment(HostSelectionFragment instance) {
      co.qualerex.hostselection.HostSelectionFragmentInjector.injectViewModelFactory(instance, hostSelectionFactoryProvider.get());
      return instance;
    }

    /**
     * The optional step is always Optional.empty() in this component, so the landing fragment gets
     * only the steps from onboardingSteps().
     */
    private LandingFragment injectLandingFragment(LandingFragment instance) {
      co.qualerex.onboarding.LandingFragmentInjector.injectOnboardingSteps(instance, onboardingSteps());
      co.qualerex.onboarding.LandingFragmentInjector.injectOptionalStep(instance, Optional.empty());
      return instance;
    }

    /**
     * All three members come from the singleton: the identity service and error mapper through
     * providers, and the clipboard manager through clipboardManagerService().
     */
    private LegacyVerifyMobileFragment injectLegacyVerifyMobileFragment(
        LegacyVerifyMobileFragment instance) {
      co.qualerex.profile.LegacyVerifyMobileFragmentInjector.injectIdentityService(instance, (co.qualerex.identity.IdentityService) singletonCImpl.identityServiceProvider.get());
      co.qualerex.profile.LegacyVerifyMobileFragmentInjector.injectClipboardManager(instance, singletonCImpl.clipboardManagerService());
      co.qualerex.profile.LegacyVerifyMobileFragmentInjector.injectErrorMessageMapper(instance, (ErrorMessageMapper) singletonCImpl.errorMessageMapperProvider.get());
      return instance;
    }

    /**
     * Sets only the dispatcher, cast from the singleton's provider result.
     */
    private MainFragment injectMainFragment(MainFragment instance) {
      co.qualerex.mobile.main.MainFragmentInjector.injectDispatcher(instance, (dispatch.Dispatcher) singletonCImpl.dispatcherProvider.get());
      return instance;
    }

    /**
     * Sets only the manager from singletonCImpl.pointrManagerProvider, cast to its type.
     */
    private MapFragment injectMapFragment(MapFragment instance) {
      co.qualerex.pointr.MapFragmentInjector.injectPointrManager(instance, (co.qualerex.pointr.PointrManager) singletonCImpl.pointrManagerProvider.get());
      return instance;
    }

    /**
     * Receives the my-profile factory, fetched once from its provider.
     */
    private MyProfileFragment injectMyProfileFragment(MyProfileFragment instance) {
      co.qualerex.myprofile.MyProfileFragmentInjector.injectViewModelFactory(instance, myProfileFactoryProvider.get());
      return instance;
    }

    /**
     * Receives the approval-pass factory. It is read from approvalPassFactoryProvider, whose
     * SwitchingProvider id is 6.
     */
    private PassApprovalDetailsFragment injectPassApprovalDetailsFragment(
        PassApprovalDetailsFragment instance) {
      co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragmentInjector.injectViewModelFactory(instance, approvalPassFactoryProvider.get());
      return instance;
    }

    /**
     * The pass controller and the error-message mapper both come from singleton providers. They
     * are set in that order, the same order injectDocumentPickerFragment2 uses for its mapper
     * relative to its other members.
     */
    private PassProcessingDialogFragment injectPassProcessingDialogFragment(
        PassProcessingDialogFragment instance) {
      co.qualerex.pass.PassProcessingDialogFragmentInjector.injectPassController(instance, (PassController) singletonCImpl.passControllerProvider.get());
      co.qualerex.pass.PassProcessingDialogFragmentInjector.injectErrorMessageMapper(instance, (ErrorMessageMapper) singletonCImpl.errorMessageMapperProvider.get());
      return instance;
    }
  }
}
