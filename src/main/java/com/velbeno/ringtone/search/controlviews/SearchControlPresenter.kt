/*
 * Runs the search bar at the top of the ringtone search screen: the back button, a text box and a
 * clear icon, all bound to a SearchControlViewModel. Each listener class holds the presenter and
 * works on its views and model. A query is submitted from the keyboard or from a keyword set in
 * the model; submitting moves it to the front of the saved history, hides the keyboard and clears
 * the model's dismissable flag. While that flag is false, cancel or back only sets it back to
 * true; a second cancel then closes the fragment.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.utils.hideKeyboard
import com.kwai.app.common.utils.showKeyboard
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.DesignImageView
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.PreferenceHelper as AnalyticsManager
import com.velbeno.app.common.BackPressHandler
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.design.drawable.shape.ShapeDrawableFactory
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.StringUtils

class SearchControlPresenter(rootView: View) : ViewBinder<SearchControlViewModel, View>(rootView), BackPressHandler {

    private val backButton = findView(R.id.leftBtnView) as DesignImageView
    private val searchContainer = findView(R.id.searchView)
    private val searchBox = findView(R.id.searchBox) as EditText
    private val clearIcon = findView(R.id.closeIcon) as ImageView

    override fun onBindComplete() {
        (mActivity as BaseActivity).addBackPressInterceptor(this)
        // Rounded background for the search field, with a 5 dp corner radius converted to pixels
        // for the current screen density.
        searchContainer.background = ShapeDrawableFactory.createRoundedRect(R.color.color_F4F5F7, DisplayUtils.dpToPx(searchContainer.context, 5f))

        // Focus is requested before the focus listener is attached, so this first focus does not
        // set the dismissable flag.
        requestSearchFocus()
        searchBox.onFocusChangeListener = SearchFocusListener(this)
        searchBox.addTextChangedListener(SearchTextWatcher(this))
        searchBox.setOnEditorActionListener(SearchEditorActionListener(this))
        clearIcon.setOnClickListener(ClearClickListener(this))

        backButton.setOnClickListener { handleCancel() }

        // A keyword picked from the history is put into the box and searched right away.
        model!!.keyword.observe(lifecycleOwner, Observer { keyword ->
            if (keyword != null && !StringUtils.isEmpty(keyword)) {
                searchBox.setText(keyword)
                // setText also fires SearchTextWatcher, so the clear icon becomes visible before
                // the search is submitted.
                submitSearch(this, keyword)
            }
        })
    }

    fun requestSearchFocus() {
        // Focusing and opening the keyboard are posted to the view's queue and run on a later pass
        // of the UI thread, not inside the current call.
        searchBox.post(Runnable {
            searchBox.requestFocus()
            searchBox.showKeyboard()
        })
    }

    private fun hideKeyboard() {
        searchBox.clearFocus()
        searchBox.hideKeyboard()
    }

    /**
     * Two-step cancel: after a submit, dismissable is false, so the first call only sets it to
     * true and the second hides the keyboard and finishes the fragment.
     */
    fun handleCancel() {
        val dismissible = model?.dismissable?.value ?: false
        if (dismissible) {
            hideKeyboard()
            (lifecycleOwner as FrameFragment).finish()
        } else {
            model?.setDismissable(true)
        }
    }


    /**
     * Returns true after every back press, so the activity never handles back itself while this
     * interceptor is registered.
     */
    override fun onBackPressed() = true.also { handleCancel() }

    /**
     * Drops the interceptor registered in onBindComplete, so back presses stop reaching this
     * presenter after unbinding.
     */
    override fun unbind() {
        (mActivity as BaseActivity).removeBackPressInterceptor(this)
        super.unbind()
    }

    companion object {
        fun submitSearch(presenter: SearchControlPresenter, query: String) {
            // searchText is set before the empty check, so an empty query still overwrites it.
            presenter.model?.searchText = query

            val model = presenter.model
            if (model != null && !StringUtils.isEmpty(query)) {
                // Move the query to the front of the history and persist it.
                val historyList = model.historyList.value
                if (historyList != null) {
                    // Removing and then inserting at index 0 keeps each query only once. For
                    // example, with [a, b, c] and query b, the list becomes [b, a, c]; with a new
                    // query d, it becomes [d, a, b, c].
                    historyList.remove(query)
                    historyList.add(0, query)
                    AnalyticsManager.getInstance().set(model.historyKey, historyList)
                    // The same list instance is assigned back to the LiveData value so that its
                    // observers run again.
                    model.historyList.value = historyList
                }
            }
            presenter.hideKeyboard()
            presenter.model?.setDismissable(false)
        }
    }

    class SearchFocusListener(private val presenter: SearchControlPresenter) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (presenter.model != null && hasFocus) {
                presenter.model!!.setDismissable(true)
            }
        }
    }

    class SearchTextWatcher(private val presenter: SearchControlPresenter) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (StringUtils.isEmpty(s?.toString())) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as text appears and disappears.
                presenter.clearIcon.visibility = View.INVISIBLE
            } else {
                presenter.clearIcon.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    class SearchEditorActionListener(private val presenter: SearchControlPresenter) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (event != null) {
                    if (StringUtils.isEmpty(presenter.searchBox.text.toString())) {
                        // An empty box shows a toast and does not search.
                        ToastUtils.show("搜索内容不能为空")
                    } else {
                        submitSearch(presenter, presenter.searchBox.text.toString())
                    }
                    return false
                }
            }
            return false
        }
    }

    class ClearClickListener(private val presenter: SearchControlPresenter) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clearing the text fires SearchTextWatcher, which hides this icon.
            presenter.searchBox.setText("")
            presenter.model?.setDismissable(true)
            presenter.requestSearchFocus()
        }
    }
}
