package co.qualerex.rollcall

/**
 * Turns a per-pass mapper into an index lookup; an index outside passes throws.
 */
private class ItemMapper(private val mapper: (RollCallState.Account.Pass2) -> Any, private val passes: List<RollCallState.Account.Pass2>) : (Int) -> Any {
    fun itemAt(index: Int): Any {
        return mapper.invoke(passes[index])
    }

    override fun invoke(i: Int): Any {
        return itemAt(i)
    }
}
