/*
 * Bottom-sheet dialog that shows the comment list for one object, together with a send-comment
 * input. objectId, author and the optional targetCommentId are stored as fragment arguments. The
 * list view model is created from those arguments the first time it is used. That first use
 * happens in onViewCreated, where the control view provider binds the list view and the
 * send-comment presenter to their view models. Tapping the comment count view closes the dialog.
 */
package com.velbeno.ringtone.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.bindView
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.dialog.BottomSheetDialogFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils

class CommentsListFragment : BottomSheetDialogFrameFragment() {

    private val commentsContainer: TipsRecyclerViewContainer by bindView(R.id.commentsContainer)

    private val commentsCountView: IconTextButton by bindView(R.id.commentsCountView)

    /**
     * Read-only here, and null when the argument was never set.
     */
    val targetCommentId: String?
        get() = FragmentArgs.of(this).getArgument("targetCommentId") as String?

    var objectId: String
        get() = FragmentArgs.of(this).getArgument("objectId", "")
        set(value) {
            // Written into the fragment arguments, so the value must be set before the lazy view
            // model below is first read.
            FragmentArgs.of(this).setArgument("objectId", value)
        }

    var author: UserProfile
        get() = FragmentArgs.of(this).getArgument("author", UserProfile())
        set(value) {
            FragmentArgs.of(this).setArgument("author", value)
        }

    /**
     * Built once, on first access in onViewCreated. Argument changes made after that are not seen.
     */
    private val commentsListControlViewModel: CommentsListControlViewModel by lazy {
        CommentsListControlViewModel(
                objectId,
                targetCommentId,
                author
        )
    }

    /**
     * Two thirds of the screen height, so 1920 gives 1280. activity!! throws if the fragment is
     * not attached.
     */
    override fun getDialogHeight() = ScreenUtils.getScreenHeight(activity!!) * 2 / 3

    override fun createContentView2(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.comments_frag, container, false).apply {
            setOnClickListener(NoOpClickListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the root view transparent.
        view.setBackgroundColor(GlobalConfig.CONTEXT.resources.getColor(R.color.design_color_transparent))
        controlViewProvider()
            .bindWithModel(CommentsListControlView(commentsContainer), commentsListControlViewModel)
            .bindWithModel(SendCommentPresenter(view.findViewById(R.id.sendCommentView)), SendCommentControlViewModel(objectId))
        commentsCountView.setOnClickListener {
            // Closes the whole sheet.
            dismiss()
        }
    }

    // Consumes clicks so they do not reach the views behind the sheet.
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
