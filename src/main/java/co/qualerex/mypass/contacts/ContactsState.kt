package co.qualerex.mypass.contacts

import co.qualerex.domain.PassResult
import kotlinx.collections.immutable.ImmutableList

/** The contacts of the current pass; null until they are loaded. */
data class ContactsState(val contacts: ImmutableList<ContactItem>? = null) {
    data class ContactItem(val name: String, val details: String?) {
        override fun toString() = "ContactItem(name=$name, details=██)"
    }
}

fun PassResult.PassContactDto.toContactItem() = ContactsState.ContactItem(name, details)
