package streams

import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Work on the io scheduler, results on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Subscriptions that live as long as the app. */
fun <T> Observable<T>.autoDisposed(): ObservableSubscribeProxy<T> = autoDispose(ScopeProvider.UNBOUND)

/** Passes values only while the latest value of [gate] is true. */
fun <T> Observable<T>.gatedBy(gate: Observable<Boolean>): Observable<T> =
    gate.distinctUntilChanged().switchMap { open -> if (open) this else Observable.empty() }
