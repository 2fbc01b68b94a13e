package invitation

import app.api.ApiService
import app.api.CheckInApi
import co.qualerex.api.Invitation
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxMaybe

/**
 * The user's invitations: fetched when the user logs in and again on each invitation push or pass
 * change; empty while logged out. A failed fetch keeps the last list. Observers share one fetch
 * and get the latest list at once.
 */
class InvitationStore(
    private val invitationApi: ApiService,
    private val invitationPushes: Observable<out Any>,
    private val loggedIn: Observable<Boolean>,
    private val checkInApi: CheckInApi,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    private val invitations: Observable<List<Invitation>> = loggedIn.switchMap { isLoggedIn ->
        if (!isLoggedIn) Observable.just(emptyList())
        else invitationPushes.map { Unit }.startWith(Unit).concatMapMaybe {
            rxMaybe(defaultDispatcher) { runCatching { invitationApi.getInvitations() }.getOrNull() }
        }
    }.replay(1).refCount()

    fun observeInvitations(): Observable<List<Invitation>> = invitations
}
