/*
 * Turns one pager load into an RxJava Observable. Subscribing registers a one-shot observer and
 * starts load(), and the observer removes itself on the first finish or error.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.page.list.PageListObserver
import com.velbeno.ringtone.exception.AppException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// Emits once the view model's pager finishes its next load, or fails with its error
class LoginWaitSubscriber(private val viewModel: SubCommentsListControlViewModel): ObservableOnSubscribe<Boolean> {
  override fun subscribe(subscriber: ObservableEmitter<Boolean>) {
    val listener = object : PageListObserver {
      override fun onStartLoading(fromCache: Boolean) {}
      override fun onFinishLoading(fromCache: Boolean) {
        viewModel.pager.unregisterObserver(this)
        subscriber.run {
          onNext(true)
          onComplete()
        }
      }

      // A null error is replaced by an AppException with code 0, so subscribers always receive a
      // Throwable.
      override fun onError(fromCache: Boolean, preResult: Throwable?) {
        viewModel.pager.unregisterObserver(this)
        subscriber.run {
          onError(preResult ?: AppException(0, "未知异常"))
        }
      }
    }
    // Registering before load() means a finish or error reported during load() itself is still
    // seen.
    with(viewModel.pager) {
      registerObserver(listener)
      load()
    }
  }
}
