package com.kwai.app.common.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lsjwzh.widget.TipsContentContainer
import com.velbeno.ringtone.exception.AppException

inline fun TipsContentContainer.showError(throwable: Throwable) {
  // Only an AppException changes the text and hides the other children; showError() runs for every
  // throwable.
  errorView.findViewById<TextView>(ResourceIds.Id.tcc_errorTextView)?.let {
    if (throwable is AppException) {
      it.text = throwable.errorMessage
      (errorView as? ViewGroup)?.apply {
        for (i in 0 until childCount) {
          getChildAt(i).takeIf { childview -> childview != it }?.setVisibility(View.INVISIBLE)
        }
      }
    }
  }

  showError()
}
