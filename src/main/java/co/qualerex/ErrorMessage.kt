/*
 * Holds the title, body text and custom-title flag of an error shown to the user. Equality,
 * hashing and the string form all cover the three fields, so two messages with the same title,
 * text and flag count as equal.
 */
package co.qualerex

class ErrorMessage(
    private val title: String,
    private val message: String,
    private val hasCustomTitle: Boolean,
) {

    fun getHasCustomTitle(): Boolean {
        return this.hasCustomTitle
    }

    fun getMessage(): String {
        return this.message
    }

    fun getTitle(): String {
        return this.title
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage) return false
        if (title != other.title) return false
        if (message != other.message) return false
        if (hasCustomTitle != other.hasCustomTitle) return false
        return true
    }

    /**
     * Folds the three fields together with the multiply-by-31 scheme, so messages that are equal
     * under equals always get the same hash.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + hasCustomTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorMessage(title=$title, message=$message, hasCustomTitle=$hasCustomTitle)"
    }
}
