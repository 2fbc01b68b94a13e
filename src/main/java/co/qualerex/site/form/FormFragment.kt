/*
 * Shows a form's fields as rows in a RecyclerView and puts a submit button after the last row.
 * Each FormField subtype gets its own layout and view class. onCreate sets up back-press handling
 * that follows the navigation back stack. onActivityCreated resets the view model from the
 * navigation arguments and builds the adapter. It then observes banner messages, scroll targets
 * and signature results. A signature result comes back from the signature screen under the
 * "Signature" saved-state key, is written into the matching field, and the list is then redrawn.
 */
package co.qualerex.site.form

import adapters.visibleWhile
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.qualerex.BaseFragment
import co.qualerex.R
import co.qualerex.databinding.FormFragmentBinding
import co.qualerex.ui.EventObserver
import co.qualerex.ui.viewBinding
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.buildAdapter
import com.nextfaze.poweradapters.data.f_2
import conditions.asCondition
import dagger.hilt.android.AndroidEntryPoint
import errors.ErrorFormatter
import factories.viewFactory
import factories.wrapped
import insets.InsetsTypes
import insets.WindowInsetsHandlers
import insets.applyWindowInsetsListener
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logic.inverted
import mapping.bind
import mapping.mapperBuilder
import navevents.backStackFlow
import recycler.toRecyclerAdapter
import results.SignatureResult
import views.applyEventTitle
import views.enableRecycling

/**
 * Displays the fields of a form.
 */
@AndroidEntryPoint
class FormFragment : BaseFragment(R.layout.form_fragment) {

  private val binding by viewBinding(FormFragmentBinding::bind)

  @Inject
  lateinit var errorFormatter: ErrorFormatter

  private val viewModel by viewModels<FormViewModel>()
  private val navArgs by navArgs<FormArgs>()

  /**
   * Each binder pairs a FormField subtype with a layout and view type, then hands the field to
   * that view through setField. The itemMapper below picks the binder from the field's runtime
   * type.
   */
  private val editTextBinder =
    binder<FormField.EditableField, FormEditText>(R.layout.form_edit_text) { _, f, _ ->
      setField(f)
    }
  private val numberTextBinder =
    binder<FormField.NumberFormField, FormNumberText>(R.layout.form_number_text) { _, f, _ ->
      setField(f)
    }
  private val yesNoBinder =
    binder<FormField.BoolField, FormYesNoView>(R.layout.form_yes_no) { _, f, _ ->
      setField(f)
    }
  private val ndaBinder =
    binder<FormField.NdaFormField, FormNdaView>(R.layout.form_nda) { _, f, _ ->
      setField(f)
    }
  private val fixedTextBinder =
    binder<FormField.TextField, FormFixedTextView>(R.layout.form_fixed_text) { _, f, _ ->
      setField(f)
    }
  private val fixedImageBinder =
    binder<FormField.ImageField, FormFixedImageView>(R.layout.form_fixed_image) { _, f, _ ->
      setField(f)
      // Tapping the image parses the field's url() as a Uri and navigates to it through the
      // openUri route.
      setOnFixedImageClick {
        navigate(Routes.openUri(Uri.parse(f.url())))
      }
    }
  private val unknownBinder =
    binder<FormField.UnknownFormField, FormUnknownView>(R.layout.form_unknown) { _, f, _ ->
      setField(f)
    }
  private val signatureBinder =
    binder<FormField.Signature, FormSignatureView>(R.layout.form_signature) { _, f, _ ->
      setField(f)
      setOnEditSignatureClick { openSignature(f) }
    }
  private val multipleChoiceBinder =
    binder<FormField.ChoiceFormField, FormMultipleChoiceView>(R.layout.form_multiple_choice) { _, f, _ ->
      setField(f)
    }
  private val multipleSelectionBinder =
    binder<FormField.SelectionFormField, FormMultipleSelectionView>(R.layout.form_multiple_selection) { _, f, _ ->
      setField(f)
    }

  /**
   * The last argument "Signature" must equal the key observed on the saved state handle in
   * onActivityCreated, or the returned result is never delivered to this form.
   */
  private fun openSignature(field: FormField.Signature) {
    navigate(Routes.signature(field.label(), field.value().id(), field.id(), "Signature"))
  }

  /**
   * Binds each FormField subtype to its binder. A field whose runtime type matches none of these
   * subtypes has no row binding here.
   */
  private val itemMapper =
    mapperBuilder<FormField<*>>()
      .bind<FormField.EditableField>(editTextBinder)
      .bind<FormField.NumberFormField>(numberTextBinder)
      .bind<FormField.BoolField>(yesNoBinder)
      .bind<FormField.Signature>(signatureBinder)
      .bind<FormField.ChoiceFormField>(multipleChoiceBinder)
      .bind<FormField.SelectionFormField>(multipleSelectionBinder)
      .bind<FormField.NdaFormField>(ndaBinder)
      .bind<FormField.TextField>(fixedTextBinder)
      .bind<FormField.ImageField>(fixedImageBinder)
      .bind<FormField.UnknownFormField>(unknownBinder)
      .build()

  /**
   * A recycled fixed-image row gets a null field, so the reused view does not keep the previous
   * field's image.
   */
  private val recyclerListener = object : RecyclerView.RecyclerListener {
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = holder.clearFixedImage()
  }

  private fun RecyclerView.ViewHolder.clearFixedImage() {
    val view = itemView
    // Only the row's root view is checked; rows of other types are left as they are.
    if(view is FormFixedImageView) view.setField(null)
  }

  private fun refreshAdapter() {
    // The full redraw runs only while the view model reports text input; in every other case this
    // does nothing.
    if (viewModel.isTextInput()) binding.dataLayout.recyclerView.adapter?.notifyDataSetChanged()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Must run before getItems() is read below, so that the data layout and the adapter see the
    // items for the current arguments.
    viewModel.reset(navArgs)

    binding.dataLayout.setErrorFormatter(errorFormatter)
    binding.dataLayout.setData(viewModel.getItems())

    enableRecycling(binding.dataLayout.recyclerView)
    binding.dataLayout.recyclerView.setHasFixedSize(true)
    binding.dataLayout.recyclerView.addRecyclerListener(recyclerListener)
    // Field rows come first and the submit button is always last. The whole adapter is shown only
    // while the inverted condition built from the items holds.
    binding.dataLayout.recyclerView.adapter = buildAdapter {
      a(f_2.a(viewModel.getItems(), itemMapper))
      a(viewFactory(R.layout.form_submit_button) {
        setOnClickListener { viewModel.submit() }
      })
    }.visibleWhile(viewModel.getItems().asCondition().inverted())
      .wrapped(false)
      .toRecyclerAdapter()

    binding.dataLayout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Holds redraws back until scrolling stops. A smooth scroll started by a scroll target
        // therefore ends in a redraw here.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) refreshAdapter()
      }
    })

    viewModel.getMessage().observe(viewLifecycleOwner, Observer {
      binding.bannerTextView.text = it
      // A null or empty message hides the banner with GONE, so it takes up no space.
      binding.bannerTextView.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
    })

    // Example: if positions 3..7 are fully visible, target 5 redraws the list in place, while
    // target 12 smooth-scrolls there and the idle scroll state then redraws it.
    viewModel.getScrollTarget().observe(viewLifecycleOwner, EventObserver<Int> {
      val layoutManager = binding.dataLayout.recyclerView.layoutManager as LinearLayoutManager
      val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
      val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
      // Refresh if the target item is fully visible, otherwise scroll to it.
      if (it in firstVisible..lastVisible) refreshAdapter()
      else binding.dataLayout.recyclerView.smoothScrollToPosition(it)
    })

    // Observe results from other fragments for some fields
    navController.currentBackStackEntry
      ?.savedStateHandle?.getLiveData<SignatureResult>("Signature")?.observe(viewLifecycleOwner, Observer {
        // The cast assumes the result's key names a Signature field; any other field type throws
        // ClassCastException.
        val field = viewModel.findField(it.key()) as FormField.Signature
        val result = it.uri()
        // Uri.EMPTY means no signature was captured, so the field keeps its previous value and the
        // list is not redrawn.
        if (result != Uri.EMPTY) {
          field.setValue(result)
          binding.dataLayout.recyclerView.adapter?.notifyDataSetChanged()
        }
      })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The callback is bound to this fragment's lifecycle. It tells the view model about the back
    // press, then pops the back stack itself. The flow below turns the callback off when no
    // previous entry exists, so the system back behaviour applies at the root.
    val callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
      viewModel.onBackPressed()
      navController.popBackStack()
    }

    // Only handle back presses while there is a previous entry on the back stack
    navController.backStackFlow
      .map { it.controller.previousBackStackEntry == null }
      .onEach { callback.isEnabled = !it }
      .launchIn(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Insets are applied on every side except the top, and the toolbar title comes from the event
    // argument with a back arrow shown.
    view.applyWindowInsetsListener(InsetsTypes.Default, WindowInsetsHandlers.AllExceptTopHandler)
    binding.toolbarLayout.toolbar.applyEventTitle(navArgs.event, showBack = true)
  }
}
