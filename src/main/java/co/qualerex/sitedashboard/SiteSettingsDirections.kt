/*
 * Builds the settings destination for a site. create puts siteId and isWorkplaceSite into a
 * private value type that is returned only as t_2, and the Bundle is built from those two fields
 * on each read of arguments.
 */
package co.qualerex.sitedashboard

import android.os.Bundle
import J1.t_2
import T5.a_2

public class SiteSettingsDirections private constructor() {
  private data class SiteSettings(
    public val siteId: String,
    public val isWorkplaceSite: Boolean
  ) : t_2 {
    /**
     * It takes the same value for every instance, so equals and hashCode can leave it out.
     */
    private val actionId: Int = a_2.i

    override fun a(): Int = actionId

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("siteId", this.siteId)
        result.putBoolean("isWorkplaceSite", this.isWorkplaceSite)
        return result
      }

    public override fun toString(): String =
        "SiteSettings(siteId=${this.siteId}, isWorkplaceSite=${this.isWorkplaceSite})"

    public override fun hashCode(): Int {
      var result = siteId.hashCode()
      // For example, with isWorkplaceSite true this gives 31 * siteId.hashCode() + 1231.
      result = 31 * result + isWorkplaceSite.hashCode()
      return result
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SiteSettings) return false

      if (this.siteId != other.siteId) return false
      if (this.isWorkplaceSite != other.isWorkplaceSite) return false
      return true
    }
  }

  public companion object {
    /**
     * Callers cannot name SiteSettings, so this is the only way to create one.
     */
    public fun create(siteId: String, isWorkplaceSite: Boolean): t_2 =
        SiteSettings(siteId, isWorkplaceSite)
  }
}
