/*
 * Runs a paged comment list inside a tips container. It sets up the RecyclerView, the empty-state
 * text and the load-more footer. After each paging state update it waits for a layout pass and
 * scrolls to the view model's target comment id. While binding rows it flashes a fading highlight
 * on the row whose id matches that target. Two event-bus streams, bound to the lifecycle, either
 * scroll to a given comment or prepend a newly posted comment to the data source. The highlight
 * animator field is shared across item binds.
 */
package com.velbeno.ringtone.comment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.app.controlviews.v2.LoadMoreScrollHelper.LoadMoreTips
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.addGlobalLayoutListener
import com.kwai.common.rx.utils.subscribeEvents
import com.kwai.kt.extensions.getColor2
import com.kwai.middleware.imp.model.Comment
import com.kwai.base.loading.LoadingPresenter
import com.velbeno.networking.listener.NetworkCallback
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.ringtone.R
import com.velbeno.ringtone.comment.item.NewCommentItem
import io.reactivex.functions.Consumer

class CommentsListControlView(private val container: TipsRecyclerViewContainer) :
    PageListControlView<Comment, CommentListItemControlViewModel, CommentItemPresenter, CommentsListControlViewModel>() {

    /**
     * Kept across item binds so a later highlight of the target row cancels the running one.
     * HighlightListener clears the row background when the animation ends or is cancelled.
     */
    private var highlightAnimator: ObjectAnimator? = null

    init {
        val emptyTextView: TextView = container.getEmptyView().findViewById(R.id.tcc_emptyTextView)
        emptyTextView.text = container.resources.getString(R.string.no_comments)
        // scrollToCommentById casts this layout manager to LinearLayoutManager, so a replacement
        // must keep a compatible type.
        recyclerView.layoutManager = SafeLinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false).apply {
            isAutoMeasureEnabled = false
        }
        recyclerView.isFocusable = false
        // With no item animator, inserts and rebinds apply without change animations, so the
        // highlight background is not disturbed.
        recyclerView.itemAnimator = null
        recyclerView.isFocusableInTouchMode = false
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // Only a single item inserted at the top jumps the list to position 0, as when one
                // new comment is prepended. For example, (0, 1) scrolls, while (0, 20) or (20, 1)
                // do not.
                if (positionStart == 0 && itemCount == 1) {
                    recyclerView.scrollToPosition(0)
                }
            }
        })
    }

    override fun onBindViewModel(vm: CommentsListControlViewModel) {
        super.onBindViewModel(vm)
        vm.loadMoreListeners.add(object : NetworkCallback {
            override fun onError(isFirstPage: Boolean, throwable: Throwable?) {}

            override fun onResult(isFirstPage: Boolean, isCache: Boolean) {}

            // Each state update, for the first page or a later one, registers a global layout
            // listener. That makes the target-comment scroll run after the new rows are laid out.
            override fun onStateUpdate(isFirstPage: Boolean, hasMore: Boolean) {
                run {
                    addGlobalLayoutListener(recyclerView, object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            scrollToCommentById(vm.targetCommentId)
                        }
                    })
                }
            }
        })

        subscribeEvents(RxEventBus[CommentItem::class.java]
            .compose(rxLifecycleProvider.bindToLifecycle()),
            Consumer<CommentItem> {
                val viewModel = viewModel
                // With no bound view model the position falls back to 0, so the list scrolls to
                // the top.
                val itemId = viewModel?.indexOf2(it.item) ?: 0
                recyclerView.scrollToPosition(itemId)
            })
        subscribeEvents(RxEventBus[NewCommentItem::class.java]
            .compose(rxLifecycleProvider.bindToLifecycle()),
            Consumer<NewCommentItem> {
                val viewModel = viewModel
                if (viewModel != null) {
                    // A copy of the current items gets the new comment at index 0. Assigning that
                    // copy as the data source value is what pushes the change to the list.
                    val items = viewModel.getItems2().toMutableList()
                    items.add(0, it.comment)
                    viewModel.dataSource.value = items
                    // Without this, the first comment on an empty list would stay hidden behind
                    // the empty view.
                    if (container.getContentView().visibility != View.VISIBLE) {
                        container.showContent()
                    }
                }
            })
    }

    // Scrolls to the comment with the given id, or to the comment holding a sub comment with that id
    private fun scrollToCommentById(commentId: String?) {
        // A null or empty id means there is no target, so nothing scrolls.
        if (commentId.isNullOrEmpty()) {
            return
        }
        val comments = viewModel?.getItems2()
        if (comments != null) {
            // Matches a top-level comment or any of its sub comments. For example, if "s7" is a
            // sub comment of the item at index 3, candidate is 3 and that row is placed at the top
            // with offset 0. A miss yields -1 and no scroll.
            val candidate = comments.indexOfFirst {
                it.mCommentId == commentId
                    || it.mSubComments.map { it.mCommentId }.contains(commentId)
            }
            if (candidate >= 0) {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    candidate,
                    0
                )
            }
        }
    }

    override fun createRootView(): View {
        return container
    }

    override val recyclerView: RecyclerView
        get() = container.recyclerView

    override fun createLoadingPresenter(): LoadingPresenter? {
        return NoOpCallback()
    }

    override fun createTipsContainer(): TipsRecyclerViewContainer? {
        return container
    }

    override fun createLoadMoreListener(): LoadMoreTips? {
        return object : LoadMoreTips {
            override fun showNoMore() {
                container.showNoMore()
            }

            override fun showLoading() {
                container.showLoadingMore()
            }

            override fun isLoadingMore(): Boolean {
                // Loading-more counts as in progress exactly while the container's loading-more
                // view is visible.
                return container.loadingMoreView.visibility == View.VISIBLE
            }

            override fun hideTips() {
                container.hideLoadingMore()
            }

            override fun showLoadMoreButton() {
                container.showLoadMoreButton()
            }
        }
    }

    override fun onBindItem(itemControlView: CommentItemPresenter, itemViewModel: CommentListItemControlViewModel, position: Int) {
        super.onBindItem(itemControlView, itemViewModel, position)
        // Rows are recycled, so every bind either highlights the target comment or resets the
        // background to transparent.
        if ((itemViewModel.item as Comment).mCommentId == viewModel?.targetCommentId) {
            itemControlView.rootView.setBackgroundColor(getColor2(R.color.color_2A2A2A))
            highlightAnimator?.cancel()
            if (highlightAnimator == null) {
                highlightAnimator =
                    ObjectAnimator.ofInt(itemControlView.rootView.background, "alpha", 0, 255, 0)
                        .apply {
                            duration = 2000
                            start()
                            addListener(HighlightListener(itemControlView))
                        }
            }
        } else {
            itemControlView.rootView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun createControlView(parent: ViewGroup, viewType: Int): CommentItemPresenter {
        return CommentItemPresenter(parent)
    }
}
