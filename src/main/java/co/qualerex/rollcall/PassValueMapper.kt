package co.qualerex.rollcall

// Key of a pass row in the lazy list.
private object PassValueMapper : (RollCallState.Account.Pass) -> Any {
    /**
     * Compose rejects duplicate keys, so pass ids must be unique within one list.
     */
    override fun invoke(pass: RollCallState.Account.Pass): Any {
        return pass.id
    }
}
