package placeholder

/**
 * Nothing type arguments plus covariance let Loading and Empty stand for any AsyncState<D, E>.
 */
internal sealed interface AsyncState<out D, out E> {
    object Loading : AsyncState<Nothing, Nothing>
    object Empty : AsyncState<Nothing, Nothing>
    data class Error<E>(val error: E) : AsyncState<Nothing, E>
    data class Data<D>(val data: D) : AsyncState<D, Nothing>
}
