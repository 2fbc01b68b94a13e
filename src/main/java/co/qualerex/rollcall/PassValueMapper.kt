package co.qualerex.rollcall

// Key of a pass row in the lazy list.
private object PassValueMapper : (RollCallState.Account.Pass2) -> Any {
    /**
     * Compose rejects duplicate keys, so pass ids must be unique within one list.
     */
    override fun invoke(pass2: RollCallState.Account.Pass2): Any {
        return pass2.id
    }
}
