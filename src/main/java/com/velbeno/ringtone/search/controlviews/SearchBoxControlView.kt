/*
 * Drives the search bar of the search screen and feeds its input into the shared
 * SearchControlViewModel. Binding hides the keyboard, wires the focus, text, editor and clear-icon
 * listeners, and watches searchKeyword so that a keyword set elsewhere fills the box and runs a
 * search. performSearch either records the word and switches to SEARCH_RESULT, or opens
 * OnlineExtractPreFragment when ExtractTextUtils finds content in the text. Back presses and the
 * cancel text both go through handleBack. The back-press interceptor added at bind is removed in
 * unbind, so those two must stay paired.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kwai.common.rx.utils.KeyboardUtils
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.app.common.BaseActivity
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment
import com.velbeno.ringtone.edit.utils.ExtractTextUtils
import com.velbeno.ringtone.search.SearchFragment
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.TextUtils

class SearchBoxControlView(rootView: View): ViewControlView<SearchControlViewModel, View>(rootView), BackPressInterceptor {

    private val cancelView: TextView = findView(R.id.cancelView)
    private val searchBox: EditText = findView(R.id.searchBox)
    private val closeIcon: ImageView = findView(R.id.closeIcon)
    override fun onBindViewModel(vm: SearchControlViewModel) {
        (fragmentActivity as BaseActivity).addBackPressInterceptor(this)
        hideKeyboard()
        bindListeners()
        cancelView.setOnClickListener {
            handleBack()
        }
        // Empty keywords are skipped, so the empty string the view model sets at construction does
        // not start a search.
        viewModel?.searchKeyword?.observe(lifecycleOwner, Observer {
            if (it != null && !TextUtils.isEmpty(it)) {
                searchBox.setText(it)
                performSearch(it)
            }
        })
    }

    private fun performSearch(it: String) {
        hideKeyboard()
        val extracted = ExtractTextUtils.extract(it)
        // The plain search path runs when nothing is extracted, or when there is no activity to
        // show the extract page on; only this path records history.
        if(extracted == null || extracted.isEmpty() || fragmentActivity == null) {
            viewModel?.searchWord = it
            viewModel?.addToHistory(it)
            viewModel?.setShowPage(SearchControlViewModel.ShowPage.SEARCH_RESULT)
        } else {
            OnlineExtractPreFragment()
                    .setFrameTag("editPageSession").withArgument("KEY_FROM_SEARCH", true).withArgument("KEY_SNIFF_CONTENT", extracted)
                    .show(fragmentActivity!!)
        }
    }


    private fun bindListeners() {
        // Any focus gain, such as tapping the box while results are shown, switches to the history
        // page.
        searchBox.setOnFocusChangeListener {
            v, hasFocus ->
            if(viewModel != null) {
                if(hasFocus) {
                    viewModel?.setShowPage(SearchControlViewModel.ShowPage.HISTORY)
                }
            }
        }
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    closeIcon.visibility = View.INVISIBLE
                } else {
                    closeIcon.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Acts only for an unspecified or search action with a non-null key event; returning false
        // leaves the action unconsumed.
        searchBox.setOnEditorActionListener { v, actionId, event ->
            if((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH)
                    && event != null) {
                if(TextUtils.isEmpty(searchBox.text.toString())) {
                    com.kwai.app.toast.ToastUtils.show("搜索内容不能为空")
                } else {
                    performSearch(searchBox.text.toString())
                }
            }
            false
        }
        closeIcon.setOnClickListener {
            searchBox.setText("")
            viewModel?.setShowPage(SearchControlViewModel.ShowPage.HISTORY)
            focusAndShowKeyboard()
        }
    }

    private fun focusAndShowKeyboard() {
        // Posted to the view's queue, so focus and the keyboard come after the current click
        // handling finishes.
        searchBox.post {
            searchBox.requestFocus()
            KeyboardUtils.showKeyboard(searchBox)
        }
    }

    private fun hideKeyboard() {
        searchBox.clearFocus()
        KeyboardUtils.hideKeyboard(searchBox)
    }

    private fun handleBack() {
        // HISTORY and RECOMMEND close the search, and SEARCH_RESULT steps back to HISTORY. A null
        // page does nothing here, yet interceptBackPress still reports the press as handled.
        when(viewModel?.showPage?.value) {
            SearchControlViewModel.ShowPage.HISTORY,
            SearchControlViewModel.ShowPage.RECOMMEND -> {
                hideKeyboard()
                (lifecycleOwner as SearchFragment).closeSearch()
            }
            SearchControlViewModel.ShowPage.SEARCH_RESULT -> {
                viewModel?.setShowPage(SearchControlViewModel.ShowPage.HISTORY)
            }
            else -> {}
        }
    }

    override fun interceptBackPress(): Boolean {
        handleBack()
        return true
    }

    override fun unbind() {
        (fragmentActivity as BaseActivity).removeBackPressInterceptor(this)
        super.unbind()
    }
}
