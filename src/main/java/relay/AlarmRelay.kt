package relay

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.UnicastSubject
import stream.AlarmStream

/** Alarms handed in on the stream side come out on the observable side. */
abstract class AlarmRelay<T : Any> : Observable<T>(), AlarmStream<T>

/**
 * Keeps the alarms that go off before anyone observes (an alarm can start the app before its
 * startup tasks subscribe) and hands them to the one observer when it comes.
 */
class AlarmRelaySubject<T : Any> private constructor() : AlarmRelay<T>() {
    private val subject = UnicastSubject.create<T>()

    override fun accept(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        fun <T : Any> create(): AlarmRelay<T> = AlarmRelaySubject()
    }
}
