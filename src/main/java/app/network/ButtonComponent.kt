/*
 * Wires a widget component's event and state flows to the screen, each collector living as long as
 * the scope it is launched in. Workflow events become navigation, and status events become an info
 * snackbar. The first enabled item in the state list sets the button style and is kept in
 * `current`, which the loading scrim's action later reads to dispatch that item's id. A recycler
 * view factory renders `CalculatedLocationCreator` items whose clicks dispatch their own id.
 */
package app.network

import app.binding.ViewBinder
import app.button.ButtonState
import app.button.ButtonStateHolder
import app.button.ButtonStyle
import app.button.createButtonStateHolder
import app.button.setButtonStateHolder
import app.databinding.ItemBinding
import app.loading.LoadingState
import app.loading.bindLoadingScrim
import app.navigation.findNavController
import app.recycler.ViewFactory
import app.res.R
import app.snackbar.createSnackbarHost
import app.views.layoutInflaterOf
import app.web.WebDataMapper
import co.qualerex.snackbar.Snackbar
import co.qualerex.snackbar.createSnackbar
import co.qualerex.web.WebData
import co.qualerex.widget.WidgetComponentScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Reference to the `ButtonComponent` extension below, callable with a scope as its first argument.
 */
val buttonAction =
  WidgetComponentScope<TimestampLoader, CalculatedLocationCreator, ComponentBinding, ContextHolder>::ButtonComponent

// URL path fragments that mark a link as a workflow link
val workflowPaths: List<String> = listOf("/wf/", "/workflows/", "/w/")

fun WidgetComponentScope<TimestampLoader, CalculatedLocationCreator, ComponentBinding, ContextHolder>.ButtonComponent() {
  events.filterIsInstance<ContextHolder.WorkflowEvent>()
    .onEach { event ->
      val nav = findNavController(parent)
      val isWf = workflowPaths.any {
        event.url.toString().contains(it)
      }
      val webData = WebData(event.url, false, isWf)
      nav.navigate(WebDataMapper.map(webData))
    }
    .launchIn(this)
  val snackbarHost = createSnackbarHost(parent)
  events.filterIsInstance<ContextHolder.StatusEvent>()
    .onEach {
      snackbarHost.show(createSnackbar(
        resources.getString(R.string.network_status_bad), Snackbar.Type.INFO
      ))
    }
    .launchIn(this)
  val defaultStyle = createButtonStateHolder(parent)
  // First enabled item, remembered for the loading scrim action below
  var current: TimestampLoader? = null
  // The style is reset only when the first enabled item changes by equality; with no enabled item
  // the value is null and the default style applies.
  state.map { items -> items.firstOrNull { it.isEnabled } }
    .distinctUntilChanged()
    .onEach { item ->
      current = item
      setButtonStateHolder(
        parent,
        item?.let { ButtonStateHolder(ButtonState.Enabled, ButtonStyle.Primary) } ?: defaultStyle
      )
    }
    .launchIn(this)
  val loadingContentData = LoadingState.LoadingContent.LoadedContent(
    resources.getString(R.string.action_start_workflow),
    resources.getString(R.string.action_start_workflow_loading)
  )
  // The scrim is enabled when any item is enabled; its action reads `current`, so nothing is
  // dispatched until the state collector has stored an item.
  bindLoadingScrim(this, state.map { items ->
    LoadingState(items.any {
      it.isEnabled
    }, true, loadingContentData)
  }, parent) {
    current?.id?.let { item ->
      dispatchAction(item, ComponentBinding.DefaultBinding)
    }
  }
  recyclerConfig.register(ViewFactory<CalculatedLocationCreator> {
    it is CalculatedLocationCreator
  }.apply {
    create { context ->
      val fragmentBinding = ItemBinding.inflate(
        layoutInflaterOf(context),
        creatorContext.container.viewGroup,
        false
      )
      setRootView(fragmentBinding.root)
      val binding = ViewBinder(this, fragmentBinding, creatorContext)
      binding.binding.label.setText(R.string.workflow_item_label)
      // Clicks here dispatch `EmptyBinding`, while the scrim action dispatches `DefaultBinding`
      // for the same kind of id.
      binding.bind { _, item ->
        item as CalculatedLocationCreator
        val itemBinding = this as ItemBinding
        itemBinding.root.tag = item.id
        itemBinding.title.text = item.name
        itemBinding.root.setOnClickListener {
          this@ButtonComponent.dispatchAction(item.id, ComponentBinding.EmptyBinding)
        }
      }
    }
  })
}
