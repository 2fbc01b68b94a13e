/*
 * Pairs a heading with its list of pass-info sections; visible only in this file.
 */
package co.qualerex.mypass

private data class SectionsItem(
  val heading: String,
  val sections: List<MyPassState.PassInfo.Section>,
)
