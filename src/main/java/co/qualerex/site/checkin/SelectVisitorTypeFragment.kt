/*
 * Shows the visitor types carried in the navigation args as a list and records the one the user
 * taps. On view creation it fits the layout to the system insets, hands the args to the view
 * model, then points the list at the view model's visitorData. Each row's click goes to the view
 * model, which passes the chosen type on.
 */
package co.qualerex.site.checkin

import co.qualerex.BaseFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import co.qualerex.R
import co.qualerex.api.CheckInRequirements
import co.qualerex.databinding.SelectVisitorTypeFragmentBinding
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.data.j_2
import extensions.enableFastScrollWithPlugin
import extensions.fitLayout
import gj.a_2
import hj.c_2
import insets.FitMode
import insets.FitSides
import insets.fitSystemLayout
import javax.inject.Inject

class SelectVisitorTypeFragment : BaseFragment<SelectVisitorTypeFragmentBinding>(SelectVisitorTypeFragmentBinding::inflate) {
  private val viewModel: SelectVisitorTypeViewModel by viewModels()
  private val args: SelectVisitorTypeFragmentArgs by navArgs()

  @Inject
  lateinit var errorFormatter: a_2

  /**
   * Each row is a SelectVisitorTypeView inflated from select_visitor_type_item. A click sends that
   * row's own visitorType to the view model.
   */
  private val adapter = binder<CheckInRequirements.VisitorType, SelectVisitorTypeView>(R.layout.select_visitor_type_item) { _, visitorType, _ ->
    bind(visitorType)
    setOnClickListener { viewModel.selectVisitorType(visitorType) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.fitSystemLayout(FitSides.Default, FitMode.Default)
    binding.toolbar.fitLayout(top = true)

    // Called before visitorData is first read below, because that value is lazy and reads args on
    // first access.
    viewModel.initialize(args)

    binding.list.errorFormatter = errorFormatter
    binding.list.setData(viewModel.visitorData)
    binding.list.recyclerView.setHasFixedSize(true)
    binding.list.recyclerView.enableFastScrollWithPlugin()
    binding.list.recyclerView.adapter = c_2.a(j_2.a(viewModel.visitorData, adapter))
  }

}
