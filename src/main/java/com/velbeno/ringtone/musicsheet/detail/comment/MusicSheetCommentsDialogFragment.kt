/*
 * Shows the comments for one music sheet in a dialog and lets the user send a new one. When the
 * view is created, the sheet passed under the "music_sheet" argument is read. One view model built
 * from it is shared by the comment list view and the send-comment view. The list's RecyclerView is
 * then registered with the surrounding scroll view, and a close view dismisses the dialog.
 */
package com.velbeno.ringtone.musicsheet.detail.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.gifshow.fragment.dialog.BaseDialogFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.MusicSheetCommentsListControlView
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.MusicSheetCommentsListControlViewModel
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.SendCommentControlView

class MusicSheetCommentsDialogFragment : BaseDialogFragment() {
  /**
   * These lateinit fields are set only in onViewCreated, so reading them any earlier throws.
   */
  private lateinit var closeView: View
  private lateinit var commentsContainer: AppTipsRecyclerViewContainer
  private lateinit var musicSheet: MusicSheet

  override fun createView(
    inflater: LayoutInflater,
    container: ViewGroup?
  ): View {
    // Passing false keeps the inflated view unattached; the container only supplies its layout
    // parameters.
    return inflater.inflate(
      R.layout.music_sheet_comment_list_dialog_fragment,
      container,
      false
    )
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    closeView = view.findViewById<View>(R.id.closeView)
    commentsContainer = view.findViewById<AppTipsRecyclerViewContainer>(R.id.commentsContainer)
    // Sets up the tip shown when the comment list is empty, titled with the no-comment string.
    AppTipsRecyclerViewContainer
        .Builder(activity, commentsContainer)
        .emptyTips()
        .title(R.string.no_comment_main_title)
        .build()
    closeView.setOnClickListener(CloseClickListener())
    val argument: Any? = argumentsUtil().getArgument("music_sheet")
    // The fragment must be created with a MusicSheet under "music_sheet": a missing argument makes
    // the !! throw, and any other type fails the cast.
    musicSheet = argument!! as MusicSheet

    // 控制器
    val viewModel = MusicSheetCommentsListControlViewModel(musicSheet)
    controlViewProvider()
        .bind(MusicSheetCommentsListControlView(commentsContainer), viewModel)
        .bind(SendCommentControlView(view.findViewById<View>(R.id.sendCommentView)), viewModel)

    // 找到ScrollView，关联评论列表的RecyclerView
    val scrollView = view.findViewById<PowerfulScrollView>(R.id.scrollView)
    // Adds the comment list's RecyclerView to the scroll view's scrollable views.
    scrollView.addScrollableView(commentsContainer.recyclerView)
  }

  /**
   * Inner class, so it can call the fragment's dismissDialog when the close view is tapped.
   */
  inner class CloseClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      dismissDialog()
    }
  }
}
