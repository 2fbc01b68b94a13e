package reactive

import io.reactivex.subjects.BehaviorSubject

/** A subject holding the latest value, starting from [initial]. */
object RelayFactory {
    fun <T : Any> create(initial: T): BehaviorSubject<T> = BehaviorSubject.createDefault(initial)
}
