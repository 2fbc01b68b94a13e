package collect

object SequenceLists {
    fun <T> toList(sequence: Sequence<T>): List<T> = sequence.toList()
}
