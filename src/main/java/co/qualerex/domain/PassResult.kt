package co.qualerex.domain

import co.qualerex.api.PassInfo

/** What the current pass's info page lists for the pass screens. */
data class PassResult(
    val contacts: List<PassContactDto>,
    val documents: List<PassInfo.Document>,
) {
    data class PassContactDto(val name: String, val details: String?) {
        override fun toString() = "PassContactDto(name=$name, details=██)"
    }
}
