/*
 * Drives a loading indicator and error display for reactive work. loadingTransformer hooks the
 * upstream so onStart marks loading and clears the last error, hideLoadingSafely turns loading
 * off, and failures become ErrorMessage outcomes; bindLoading ties views to the two relays for the
 * life of a scope. Each relay write happens on the main looper, directly or by posting, so the
 * view updates in the subscribers run there.
 */
package co.qualerex

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.preferences.None
import app.preferences.Outcome
import app.preferences.filterPresent
import app.preferences.outcomeOf
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import extensions.showError
import io.reactivex.g_2
import reactive.RelayFactory
import relay.BehaviorRelay

class LoadingController(
  private val errors: ErrorMessageMapper2,
) {
  /**
   * None means no pending error; a present value is an error waiting to be shown.
   */
  private val resultSubject: BehaviorRelay<Outcome<ErrorMessage>> =
    RelayFactory.create(None)

  private val loadingState: BehaviorRelay<Boolean> =
    RelayFactory.create(false)

  private val mainHandler = Handler(Looper.getMainLooper())

  private var active = true

  fun isActive(): Boolean {
    return active
  }

  /**
   * With emitErrors false the loading view still toggles, but failures never reach resultSubject.
   */
  fun loadingTransformer(emitErrors: Boolean = true): g_2 {
    return g_2 { upstream ->
      upstream
        .m {
          onStart()
        }
        .i {
          hideLoadingSafely()
        }
        .k { throwable ->
          emitErrorIfNeeded(throwable, emitErrors)
        }
        .s()
    }
  }

  fun bindLoading(
    scopeProvider: ScopeProvider,
    rootViewGroup: ViewGroup,
    loadingView: View,
    explicitErrorHandler: ((ErrorMessage) -> Unit)? = null,
  ) {
    // Only present outcomes pass; the default showError path resets the relay to None when its
    // callback runs, so the same error is not shown again.
    filterPresent(resultSubject)
      .`as`(AutoDispose.autoDisposable<ErrorMessage>(scopeProvider))
      .subscribe { result ->
        if (explicitErrorHandler != null) {
          explicitErrorHandler(result)
        } else {
          rootViewGroup.context?.showError(result) {
            resultSubject.accept(None)
          }
        }
      }

    // distinctUntilChanged skips repeated values; INVISIBLE rather than GONE keeps the view's
    // layout space.
    loadingState.distinctUntilChanged()
      .`as`(AutoDispose.autoDisposable<Boolean>(scopeProvider))
      .subscribe { loadingState ->
        if (isActive()) {
          TransitionManager.beginDelayedTransition(rootViewGroup)
        }
        loadingView.visibility = if (!loadingState) {
          View.INVISIBLE
        } else {
          View.VISIBLE
        }
      }
  }

  private fun onStart() {
    // Writes from other threads are posted to the main handler, so they land after work already
    // queued there.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      resultSubject.accept(None)
      loadingState.accept(true)
    } else {
      mainHandler.post {
        resultSubject.accept(None)
        loadingState.accept(true)
      }
    }
  }

  private fun hideLoadingSafely() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      loadingState.accept(false)
    } else {
      mainHandler.post {
        loadingState.accept(false)
      }
    }
  }

  private fun emitErrorIfNeeded(throwable: Throwable, emitErrors: Boolean) {
    if (emitErrors) {
      emitError(throwable)
    }
  }

  private fun emitError(throwable: Throwable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      resultSubject.accept(outcomeOf(errors.toErrorMessage(throwable)))
    } else {
      mainHandler.post {
        resultSubject.accept(outcomeOf(errors.toErrorMessage(throwable)))
      }
    }
  }
}
