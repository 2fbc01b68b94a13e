package reactive

import io.reactivex.Observable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable

/** Rx streams carry no nulls: an absent value goes as an empty Optional. */
fun <T : Any> Flow<T?>.toObservable(): Observable<Optional<T>> = map { Optional.ofNullable(it) }.asObservable()
