/*
 * Wires the invitation feature's objects: an alarm scheduler, a reminder notification manager and
 * an invitation store, each built from injected platform services and app services.
 * provideAlarmRelay creates one relay object, and the two methods that take a relay hand that same
 * object back as an AlarmStream or as an Observable of invitations. That Observable is what the
 * reminder manager receives as its alarm ticks. Settings, login state and passes arrive as
 * coroutine Flows and are turned into RxJava Observables with asObservable before reaching these
 * classes. The scheduler and the manager each get their own private SharedPreferences file, so
 * their stored state stays apart.
 */
package co.qualerex.invitations

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Context.MODE_PRIVATE
import co.qualerex.api.Invitation
import co.qualerex.identity.AuthService
import co.qualerex.identity.observeLoggedIn
import co.qualerex.localsettings.LocalSettingsService
import co.qualerex.domain.PassService
import co.qualerex.domain.observePass
import app.api.ApiService
import app.api.CheckInApi
import relay.AlarmRelay
import relay.AlarmRelaySubject
import io.reactivex.Observable
import io.reactivex.Completable
import java.time.Clock
import notification.NotificationConfig
import notification.NotificationFactory
import stream.AlarmStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable
import invitation.AlarmScheduler
import invitation.InvitationPushMessage
import invitation.InvitationStore
import invitation.NotificationConfigProvider
import push.PushMessage

class InvitationsModule {

  /**
   * No wrapping happens: the relay passed in is returned as is, so anything reading the stream and
   * anything writing to the relay use one instance.
   */
  fun alarmStreamFrom(
    alarmsRelay: AlarmRelay<Invitation>): AlarmStream<Invitation> = alarmsRelay

  fun provideAlarmCompletable(alarmScheduler: AlarmScheduler): Completable =
    alarmScheduler.completable()

  /**
   * Intents are built through lambdas, one per invitation, so the context is captured here and
   * never stored by the scheduler itself. The reminder option is taken from every settings
   * emission, so the scheduler sees each new value, even a repeated one.
   */
  fun provideAlarmScheduler(context: Context, alarmManager: AlarmManager,
      invitationStore: InvitationStore,
      localSettingsService: LocalSettingsService,
      authService: AuthService,
      clock: Clock): AlarmScheduler =
    AlarmScheduler(
      invitationIntent = { invite ->
        InvitationAlarmReceiver.invitationIntent(context, invite)
      },
      reminderIntent = { invitation ->
        InvitationAlarmReceiver.reminderIntent(context, invitation)
      },
      alarmManager = alarmManager,
      preferences = context.getSharedPreferences("invitationAlarmScheduler", MODE_PRIVATE),
      clock = clock,
      loggedIn = authService.observeLoggedIn().asObservable(),
      invitationStore = invitationStore.observeInvitations(),
      reminderOption = localSettingsService.settings().map { it.reminderOption }.asObservable()
  )

  /**
   * Same relay object as alarmStreamFrom returns, viewed as an Observable; it feeds
   * provideReminderNotificationManager below.
   */
  fun provideInvitationAlarmObservable(
      alarmsRelay: AlarmRelay<Invitation>): Observable<Invitation> = alarmsRelay

  /**
   * Each call makes a new subject, so emissions reach only those holding this exact instance.
   */
  fun provideAlarmRelay(): AlarmRelay<Invitation> = AlarmRelaySubject.create()

  fun provideNotificationConfig(): NotificationConfig =
    NotificationConfigProvider.config()

  /**
   * The returned lambda does nothing when called, whatever the two arguments are.
   */
  fun provideNoOpAction(
      alarmScheduler: AlarmScheduler,
      reminderNotificationManager: ReminderNotificationManager): () -> Unit = { }

  fun provideReminderCompletable(reminderNotificationManager: ReminderNotificationManager): Completable =
      reminderNotificationManager.completable()

  /**
   * The preferences file name differs from the scheduler's "invitationAlarmScheduler", so the two
   * never overwrite each other's keys.
   */
  fun provideReminderNotificationManager(
      context: Context,
      notificationManager: NotificationManager,
      invitationStore: InvitationStore,
      invitationAlarms: Observable<Invitation>,
      localSettingsService: LocalSettingsService,
      passManager: PassService,
      notificationFactory: NotificationFactory,
      clock: Clock): ReminderNotificationManager =
    ReminderNotificationManager(
        buildNotification = { invitation ->
          ReminderNotificationManager.buildNotification(context, notificationFactory, invitation)
        },
        manager = notificationManager,
        invitationStore = invitationStore.observeInvitations(),
        invitationAlarmTicks = invitationAlarms,
        reminderOption = localSettingsService.settings().map { it.reminderOption }.asObservable(),
        passManager = passManager,
        clock = clock,
        preferences = context.getSharedPreferences(
            "invitationNotificationManager", MODE_PRIVATE)
    )

  /**
   * map { } turns each pass into Unit, so only the fact of a change is passed on, and skip(1L)
   * drops the first such value so it is not treated as a push.
   */
  fun provideInvitationStore(
    invitationApi: ApiService,
    pushMessages: Flow<PushMessage<*>>,
    authService: AuthService,
    passManager: PassService,
    checkInApi: CheckInApi,
    defaultDispatcher: CoroutineDispatcher): InvitationStore =
    InvitationStore(
        invitationApi,
        // Invitation push messages merged with pass updates. A pass that fails to load (the session
        // ended) ends the pass updates rather than the store; the next login starts them again.
        invitationPushes = Observable.merge(
            pushMessages.filter { it is InvitationPushMessage }.asObservable(),
            passManager.observePass().map { }.catch { }.asObservable().skip(1L)),
        loggedIn = authService.observeLoggedIn().asObservable(),
        checkInApi = checkInApi,
        defaultDispatcher = defaultDispatcher
    )

}
