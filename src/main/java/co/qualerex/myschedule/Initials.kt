package co.qualerex.myschedule

/** The first letters of the first and last name, or null when both are blank. */
fun initials(firstName: String, lastName: String): String? =
    listOfNotNull(firstName.trim().firstOrNull(), lastName.trim().firstOrNull())
        .joinToString("") { it.uppercase() }
        .ifEmpty { null }

/** The initials of this first name and [lastName], as the avatars show them. */
fun String.formatFullName(lastName: String): String? = initials(this, lastName)
