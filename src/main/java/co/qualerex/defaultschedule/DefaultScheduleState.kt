/*
 * Holds immutable screen state: loaded schedule data, load and submit flags, the submit outcome
 * and any error, all defaulted except teamId.
 */
package co.qualerex.defaultschedule

import java.time.DayOfWeek
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import okhttp3.HttpUrl

/**
 * The defaults give the starting state: data is null while isLoading is true.
 */
internal data class DefaultScheduleState(
  val data: Data? = null,
  val teamId: String,
  val isLoading: Boolean = true,
  val isSubmitting: Boolean = false,
  val submitResult: SubmitResult? = null,
  val error: Error? = null
) {
  data class Data(
    val schedule: ImmutableMap<DayOfWeek, String>,
    val teams: ImmutableList<Team>,
    val sites: ImmutableMap<String, Site>
  )

  data class Error(val exception: Exception)

  data class Site(val id: String, val name: String, val logoUrl: HttpUrl?)

  /**
   * Idle and Submitted are singleton objects, so a when over a non-null SubmitResult covering both
   * needs no else branch.
   */
  sealed interface SubmitResult {
    object Idle : SubmitResult
    object Submitted : SubmitResult
  }

  data class Team(val id: String, val label: String)
}
