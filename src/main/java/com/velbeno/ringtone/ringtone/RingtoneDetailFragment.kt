/*
 * Shows a ringtone's detail page. It resolves a PlayerItemControlViewModel from its arguments and
 * builds a RingtoneDetailViewModel from it. It then binds the detail presenter, a banner ad, the
 * comment input and the comment list to the inflated layout. The play mode is set to 1 while the
 * page exists and is restored in onDestroy. If no player model can be resolved, the fragment
 * dismisses itself and binds nothing, which leaves viewModel unset.
 */
package com.velbeno.ringtone.ringtone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.FakeFeedListVM
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ad.banner.BannerAdPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.toPlayable
import com.velbeno.ringtone.ringtone.controlviews.CommentsListControlView
import com.velbeno.ringtone.ringtone.controlviews.DetailCommentControlView
import com.velbeno.ringtone.ringtone.controlviews.RingtoneDetailControlPresenter
import com.velbeno.ringtone.ringtone.controlviews.RingtoneDetailViewModel

class RingtoneDetailFragment : RightInFrameFragment() {

    lateinit var rootView: View
    lateinit var viewModel: RingtoneDetailViewModel

    private var savedPlayMode: Long = 0

    init {
        this.setPageName("RT_DETAIL")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remember the current play mode so it can be restored in onDestroy
        savedPlayMode = PlayerControllerImp.getPlayMode()
        PlayerControllerImp.setPlayMode(1L)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_ringtone_detail, container, false)

        // Resolved once here; getFeed resolves it again by itself.
        val model: PlayerItemControlViewModel? = getPlayerModel()
        if (model != null){
            viewModel = RingtoneDetailViewModel(getFeed(), model)
            bindPresenters()
            bindComments()
            bindBackButton()
        }else{
            // On this path viewModel stays uninitialized and no presenter is bound.
            dismiss()
            return rootView
        }

        return rootView
    }

    /**
     * Calls getPlayerModel again; with a feed argument this builds a second model, but its
     * realItem is the same feed. A null model makes the cast throw, so it is called only after the
     * null check in onCreateView.
     */
    private fun getFeed():RingtoneFeed{
        val model = getPlayerModel()
        return (model?.item as PlayableItem<RingtoneFeed>).realItem
    }

    /**
     * A feed argument takes priority and is wrapped as a playable whose FakeFeedListVM holds only
     * that item. The playerModel argument is used only when there is no feed, and it may be null.
     */
    private fun getPlayerModel():PlayerItemControlViewModel?{
        val feed = FragmentArgs.of(this).getArgument<RingtoneFeed>("feed")

        return if (feed == null) {
            FragmentArgs.of(this).getArgument<PlayerItemControlViewModel>("playerModel")
        } else {
            val playable =feed.toPlayable() as PlayableItem<Any>
            PlayerItemControlViewModel(playable,FakeFeedListVM(listOf(playable)))
        }
    }

    private fun bindBackButton(){
        rootView.findViewById<View>(R.id.leftBtnView).setOnClickListener { dismiss() }
    }

    private fun bindComments(){
        val scrollView = rootView!!.findViewById<PowerfulScrollView>(R.id.scrollView)
        val commentsRecyclerView = rootView!!.findViewById<AppTipsRecyclerViewContainer>(R.id.commentsContainer)

        // bind the comment list once the layout is ready
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removing the listener first makes the binding run on the first layout pass only.
                // Otherwise every later layout would bind the list again and add the recycler view
                // to the scroll view once more.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                controlViewProvider().bindWithModel(CommentsListControlView(commentsRecyclerView),viewModel.commentsListViewModel)
                // Hands the inner RecyclerView to the outer PowerfulScrollView so the two scroll
                // together.
                scrollView.addScrollableView(commentsRecyclerView.recyclerView)
            }
        })

        // The empty view is configured right away, before the deferred list binding above has run.
        AppTipsRecyclerViewContainer.EmptyViewBuilder(activity,commentsRecyclerView)
                .setPlaceholderImage()
                .setTitle(R.string.no_comment_main_title)
                .apply()
    }

    private fun bindPresenters(){
        // The detail presenter and the comment input share the same viewModel, while the ad
        // presenter gets an EmptyViewModel.
        controlViewProvider().bindWithModel(RingtoneDetailControlPresenter(rootView), viewModel)
                .bindWithModel(BannerAdPresenter(rootView.findViewById(R.id.adMobContainer)),EmptyViewModel())
            .bindWithModel(DetailCommentControlView(rootView.findViewById(R.id.sendCommentView)),viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the mode saved in onCreate and clears the stored commentContent value.
        PlayerControllerImp.setPlayMode(savedPlayMode)
        PreferenceStore.putValue("commentContent","")
    }

    companion object
}
