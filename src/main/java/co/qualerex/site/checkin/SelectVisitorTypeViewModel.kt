/*
 * Builds the visitor-type list from the navigation args and passes the user's choice to
 * PassManager by id.
 */
package co.qualerex.site.checkin

import co.qualerex.BaseViewModel
import co.qualerex.api.CheckInRequirements
import co.qualerex.pass.PassManager
import com.nextfaze.poweradapters.data.Data
import com.nextfaze.poweradapters.data.j_2

class SelectVisitorTypeViewModel(
    private val passManager: PassManager
) : BaseViewModel<SelectVisitorTypeFragmentArgs>() {
  /**
   * Built once, on first read, so args must already be set by then.
   */
  val visitorData: Data<CheckInRequirements.VisitorType> by lazy { j_2.c(args.requirements.visitorTypes) }
  fun selectVisitorType(visitorType: CheckInRequirements.VisitorType) {
    passManager.selectVisitorType(visitorType.id)
  }
}
