package reactive

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

object StreamCombiner {
    /** The latest value of each, as a pair, whenever either changes. */
    fun <A : Any, B : Any> combineLatest(a: Observable<A>, b: Observable<B>): Observable<Pair<A, B>> =
        Observable.combineLatest(a, b, BiFunction { x, y -> Pair(x, y) })
}
