package rx

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** A stream holding this value as its current one. */
fun <T : Any> T.asFlowable(): BehaviorSubject<T> = BehaviorSubject.createDefault(this)

/** Shares one upstream subscription and hands new subscribers the latest value. */
fun <T> Observable<T>.cacheIn(): Observable<T> = replay(1).autoConnect()
