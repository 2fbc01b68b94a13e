/*
 * Shows the peer list for a PeerListData passed as a navigation argument in a bottom sheet dialog.
 * onAttach gets the view-model factory from a Hilt entry point. In onViewCreated, the lazy
 * viewModels delegate first uses that factory, and each collected state is bound to the root view.
 */
package co.qualerex.myschedule.week

import co.qualerex.BindingBottomSheetDialogFragment
import android.content.Context
import android.os.Bundle
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import co.qualerex.collect
import co.qualerex.myschedule.impl.databinding.PeerListFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import sheets.PeerListSheets
import viewmodel.factoryOf

class PeerListFragment : BindingBottomSheetDialogFragment<PeerListFragmentBinding>(PeerListFragmentBinding::inflate) {

  /**
   * Set in onAttach. Reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var viewModelFactory: PeerListViewModel.Factory

  private val args by navArgs<PeerListFragmentArgs>()

  private val viewModel by viewModels<PeerListViewModel> {
    factoryOf { viewModelFactory.create(args.data) }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    viewModelFactory = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
      .peerListViewModelFactory()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The cast throws ClassCastException if the dialog is not a BottomSheetDialog.
    val sheet = requireDialog() as BottomSheetDialog
    PeerListSheets.setupBottomSheet(sheet)

    viewModel.collect(this, { state, _ -> PeerListUi.bind(this, state, binding.root) })
  }
}
