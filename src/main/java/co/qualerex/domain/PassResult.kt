package co.qualerex.domain

import co.qualerex.api.PassInfo

/** What the current pass's info page lists for the pass screens; [page] is the whole page. */
data class PassResult(
    val contacts: List<PassContactDto>,
    val documents: List<PassInfo.Document>,
    val page: PassInfo,
) {
    data class PassContactDto(val name: String, val details: String?) {
        override fun toString() = "PassContactDto(name=$name, details=██)"
    }
}
