/*
 * Turns an index into mapper(passes[index]), where the mapped value may be null; an index outside
 * the list throws from the list access.
 */
package co.qualerex.rollcall

private class NullableItemMapper(private val mapper: (RollCallState.Account.Pass) -> Any?, private val passes: List<RollCallState.Account.Pass>) : (Int) -> Any? {
    fun itemAt(index: Int): Any? {
        return mapper.invoke(passes[index])
    }

    override fun invoke(i: Int): Any? {
        return itemAt(i)
    }
}
