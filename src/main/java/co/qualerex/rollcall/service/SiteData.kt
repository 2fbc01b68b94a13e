/*
 * Holds a site's id, name and selection flag, and prints all three.
 */
package co.qualerex.rollcall.service

data class SiteData(
    val id: String,
    val name: String,
    val isSelected: Boolean
) {
    override fun toString(): String =
        "Site(id=$id, name=$name, isSelected=$isSelected)"
}
