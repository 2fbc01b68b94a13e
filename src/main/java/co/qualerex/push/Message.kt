/*
 * Defines the closed set of push messages as a sealed hierarchy, so a `when` over Message can be
 * checked for exhaustiveness without an else branch. Related variants are grouped under nested
 * sealed classes such as decisions, appointments, stages and alerts. Variants without payload are
 * singleton objects, while data classes carry fields and compare by value.
 */
package co.qualerex.push

import java.time.OffsetDateTime
import kotlin.time.Duration
import time.Timestamp

/**
 * All possible push messages.
 */
sealed class Message {
  object Idle : Message()

  sealed class Decision : Message() {
    /**
     * Data class equality also checks the concrete class, so Accepted("p", "s") is not equal to
     * Rejected("p", "s") even with the same fields.
     */
    data class Accepted(val providerId: String, val siteId: String) : Decision()
    data class Rejected(val providerId: String, val siteId: String) : Decision()
    data class Revoked(val providerId: String, val siteId: String) : Decision()
  }

  data class DirectMessage(
    val type: Type,
    val message: String,
    val timeout: Duration?
  ) : Message() {
    enum class Type {
      MESSAGE, WARNING, EMERGENCY
    }
  }

  object Cleared : Message()
  object Closed : Message()
  data class DisplayUpdate(val siteId: String?) : Message()

  sealed class Appointment : Message() {
    data class Cancelled(
      val id: String,
      val siteId: String,
      val siteName: String,
      val date: Timestamp<OffsetDateTime>
    ) : Appointment()

    data class Created(
      val id: String,
      val siteId: String,
      val siteName: String,
      val date: Timestamp<OffsetDateTime>
    ) : Appointment()

    data class Updated(
      val id: String,
      val siteId: String,
      val siteName: String,
      val date: Timestamp<OffsetDateTime>
    ) : Appointment()
  }

  /**
   * A `when` over Stage must list all nine objects to be exhaustive without an else branch.
   */
  sealed class Stage : Message() {
    object Preparing : Stage()
    object Queued : Stage()
    object Running : Stage()
    object Paused : Stage()
    object Resuming : Stage()
    object Finishing : Stage()
    object Finished : Stage()
    object Failed : Stage()
    object Aborted : Stage()
  }

  sealed class Alert : Message() {
    object Info : Alert()
    object Caution : Alert()
    object Critical : Alert()
  }

  data class PrintBadge(
    val shouldPrint: Boolean,
    val badgeUrls: List<BadgeUrl>?
  ) : Message()

  object Reset : Message()
  object Retry : Message()
  object Dismiss : Message()
  object Confirm : Message()
}
