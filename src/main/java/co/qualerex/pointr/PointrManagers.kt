/*
 * Gathers the five managers of a Pointr instance once, so callers get non-null references instead
 * of checking each nullable getter.
 */
package co.qualerex.pointr

import com.brabevel.core.management.DataManager
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.site.SiteManager

internal class PointrManagers(
  pointr: Pointr
) {
  /**
   * Each !! throws NullPointerException during construction if that manager is still null.
   */
  val dataManager: DataManager = pointr.dataManager!!
  val positionManager: PositionManager = pointr.positionManager!!
  val siteManager: SiteManager = pointr.siteManager!!
  val poiManager: PoiManager = pointr.poiManager!!
  val pathManager: PathManager = pointr.pathManager!!
}
