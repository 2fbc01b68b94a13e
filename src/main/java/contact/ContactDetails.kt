package contact

/** How a visitor can be reached, and the ways to reach them. */
data class ContactDetails(
    val passId: String,
    val visitorName: String,
    val mobile: String?,
    val email: String?,
) {
    sealed interface Action {
        val value: String

        data class Dial(override val value: String) : Action
        data class Sms(override val value: String) : Action
        data class Email(override val value: String) : Action
    }

    // Personal details are masked so they never end up in logs.
    override fun toString(): String = "ContactDetails(passId=$passId, visitorName=██, mobile=██, email=██)"
}
