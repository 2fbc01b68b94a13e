package relay

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

/** Values handed in with accept go to the current observers. */
class Relay<T : Any> internal constructor() : Observable<T>() {
    private val subject = PublishSubject.create<T>().toSerialized()

    fun accept(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)
}

object RelayFactory {
    fun <T : Any> createRelay(): Relay<T> = Relay()
}
