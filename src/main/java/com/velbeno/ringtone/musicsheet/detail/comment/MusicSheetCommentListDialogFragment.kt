/*
 * Shows a music sheet's comments in a bottom-sheet dialog. The layout is inflated in
 * createContentView2, and the wiring happens in onViewCreated. initViews runs first because
 * binding uses the lateinit commentsContainer. One list view model is built from the sheet passed
 * in the fragment arguments. It is bound both to the comment list and to the send-comment view, so
 * comments posted from the dialog appear in the same list. The comment RecyclerView is then
 * registered with the outer scroll view.
 */
package com.velbeno.ringtone.musicsheet.detail.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.gifshow.fragment.dialog.BottomSheetDialogFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.CommentListControlView
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.MusicSheetCommentsListControlViewModel
import com.velbeno.ringtone.musicsheet.detail.comment.controlviews.SendCommentControlView

class MusicSheetCommentListDialogFragment : BottomSheetDialogFrameFragment() {

  companion object {

  }

  private lateinit var musicSheet: MusicSheet

  private lateinit var closeView: View
  private lateinit var commentsContainer: AppTipsRecyclerViewContainer

  override fun createContentView2(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.music_sheet_comment_list_dialog_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initViews(view)

    // Read from the fragment arguments under the "music_sheet" key; the !! throws if the caller
    // did not supply that argument.
    musicSheet = FragmentArgs.of(this).getArgument<MusicSheet>("music_sheet")!!

    // A single instance is shared by both control views below, so the list and the send box work
    // on the same data.
    val itemsListViewModel = MusicSheetCommentsListControlViewModel(musicSheet)
    // commentsContainer must already be assigned by initViews at this point, because it is a
    // lateinit field.
    val viewBinder = controlViewProvider(this)
        .bindWithModel(CommentListControlView(commentsContainer), itemsListViewModel)

    val sendCommentView = view.findViewById<View>(R.id.sendCommentView)
    viewBinder
        .bindWithModel(SendCommentControlView(sendCommentView), itemsListViewModel)

    // Let the scroll view scroll together with the comments list
    val scrollView = view.findViewById<PowerfulScrollView>(R.id.scrollView)
    scrollView.addScrollableView(commentsContainer.recyclerView)
  }

  private fun initViews(view: View) {
    closeView = view.findViewById(R.id.closeView)
    commentsContainer = view.findViewById(R.id.commentsContainer)
    // Configures what the container shows when there are no comments: a placeholder image with the
    // no-comment title.
    AppTipsRecyclerViewContainer.EmptyViewBuilder(activity, commentsContainer)
        .setPlaceholderImage()
        .setTitle(R.string.no_comment_main_title)
        .apply()
    closeView.setOnClickListener { dismissDialog() }
  }
}
