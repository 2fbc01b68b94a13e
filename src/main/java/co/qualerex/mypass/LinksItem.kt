/*
 * Wraps a list of pass-info links in one value with structural equality.
 */
package co.qualerex.mypass

data class LinksItem(val links: List<MyPassState.PassInfo.Link>)
