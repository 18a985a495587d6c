/*
 * Hosts the app's home screen, a content pager with tabs, a bottom navigation bar, a bottom player
 * bar, a tool box and several dialogs, all built once in onCreate. Each control view is bound to
 * its view model through one chain, and the pager view, the navigation controller and the shared
 * pager view model stay in fields. Back presses, touches, lifecycle callbacks and deep links all
 * act through those fields. Lifecycle callbacks are forwarded to HomeWorkerManager. Deep links go
 * through a HomeSchemaRouter, which handles tab-related actions itself and is given sixteen more
 * routers as its nextRouterList.
 */
package com.velbeno.ringtone.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.controlViewProvider
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.schema.router.BaseSchemaRouter
import com.solmetix.android.ringtone.schema.router.SchemaRouter
import com.solmetix.android.ringtone.schema.router.SchemaRouterProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.WindowUtils
import com.velbeno.gifshow.rxbus.event.SwitchToProfileTabEvent
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.kwai.app.component.music.controlviews.BottomPlayerBarView
import com.velbeno.ringtone.home.controlviews.CheckInDialogControlView
import com.velbeno.ringtone.home.controlviews.CheckInDialogVM
import com.velbeno.ringtone.home.controlviews.HomeBottomNavController
import com.velbeno.ringtone.home.controlviews.HomeContentPagerControlView
import com.velbeno.ringtone.home.controlviews.HomeContentPagerControlViewModel
import com.velbeno.ringtone.home.controlviews.HomeTitlePanelView
import com.velbeno.ringtone.home.controlviews.LiveWallpaperController
import com.velbeno.ringtone.home.controlviews.PrivacyDialogController
import com.velbeno.ringtone.home.router.AtlasRouter
import com.velbeno.ringtone.home.router.BindKuaishouRouter as BindAccountRouter
import com.velbeno.ringtone.home.router.DetailRouter
import com.velbeno.ringtone.home.router.FloatBallTipRouter
import com.velbeno.ringtone.home.router.FragmentRouter
import com.velbeno.ringtone.home.router.LetoRouter
import com.velbeno.ringtone.home.router.MusicSheetDetailRouter
import com.velbeno.ringtone.home.router.NoticeCenterRouter
import com.velbeno.ringtone.home.router.ProfileRouter
import com.velbeno.ringtone.home.router.PromotionRouter
import com.velbeno.ringtone.home.router.PublishRouter
import com.velbeno.ringtone.home.router.SettingRouter
import com.velbeno.ringtone.home.router.ShareLinkRouter
import com.velbeno.ringtone.home.router.SkinMallRouter
import com.velbeno.ringtone.home.router.WebViewRouter
import com.velbeno.ringtone.home.router.YodaActivityRouter
import com.velbeno.ringtone.home.widget.toolBoxShownOnceKey
import com.velbeno.ringtone.home.worker.HomeWorkerManager
import com.velbeno.ringtone.promotion.task.timer.ActiveTaskTimerControlViewModel
import com.velbeno.ringtone.promotion.task.timer.CoinTimerView
import com.velbeno.ringtone.util.helper.DestroyHelper
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.Log

class HomeActivity : BaseActivity(), SchemaRouterProvider {

    /**
     * Created in initViews; the schema router and the profile-tab event use it to switch bottom
     * tabs, so it is null until onCreate has run.
     */
    private var controlView: HomeBottomNavController? = null
    private var contentLayout: HomeContentPagerControlView? = null

    /**
     * Holds the open game-mode dialog so that at most one is shown at a time; the dismiss listener
     * sets it back to null.
     */
    private var gameModeDialog: GameModeDialogFragment? = null

    /**
     * Shared by the pager view, the bottom navigation and the bottom player bar; its scrollEnabled
     * value decides both how back is handled and whether the player bar adds bottom padding to the
     * pager.
     */
    private val contentPagerViewModel = HomeContentPagerControlViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("Home", "onCreate $this")
        setContentView(R.layout.act_home)
        WindowUtils.setupWindow(window)

        initViews()

        // Runs after initViews, so the views and bindings already exist when the worker manager
        // gets onCreate.
        HomeWorkerManager.onCreate(this, savedInstanceState)

        addBackPressInterceptor(object : BackPressInterceptor {
            override fun interceptBackPress(): Boolean {
                // The interceptor returns whether music is loading or playing and shows the
                // game-mode dialog only in that case; when nothing is playing it returns false.
                return MusicListPlayer.controller.isLoadingOrPlaying().also {
                    if (it) {
                        showGameModeDialog()
                    }
                }
            }
        })
    }

    fun showGameModeDialog() {
        // A second call while the dialog is showing does nothing, because the field is cleared
        // only on dismiss.
        if (gameModeDialog == null) {
            gameModeDialog = GameModeDialogFragment().apply {
                setOnDismissListener(object : FrameFragment.OnDismissListener {
                    override fun onDismiss(fragment: FrameFragment) {
                        gameModeDialog = null
                    }
                })
                show(this@HomeActivity)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        HomeWorkerManager.onNewIntent(this, intent)
    }

    override fun onStart() {
        super.onStart()
        HomeWorkerManager.onStart(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        HomeWorkerManager.onPostCreate(this, savedInstanceState, null)
    }

    override fun onResume() {
        super.onResume()
        HomeWorkerManager.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        HomeWorkerManager.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        HomeWorkerManager.onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DestroyHelper.getInstance().release()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the initial finger-down hides the pager padding, before the event reaches any child
        // view; move and up events pass straight through.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            contentLayout?.hidePadding()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Only an explicit false restores the padding and consumes the back press. A true or a
        // null value falls through to the normal back handling.
        if (contentPagerViewModel.scrollEnabled.value == false) {
            contentLayout?.showPadding()
        } else {
            super.onBackPressed()
        }
    }

    override fun createSchemaRouter(): BaseSchemaRouter<*> {
        return HomeSchemaRouter(
            this, "", this, listOf(
                ProfileRouter(this),
                SettingRouter(this),
                ShareLinkRouter(this),
                WebViewRouter(this),
                YodaActivityRouter(this),
                SkinMallRouter(this),
                DetailRouter(this),
                MusicSheetDetailRouter(this),
                NoticeCenterRouter(this),
                FragmentRouter(this),
                BindAccountRouter(this),
                FloatBallTipRouter(this),
                PromotionRouter(this),
                LetoRouter(this),
                PublishRouter(this),
                AtlasRouter(this)
            )
        )
    }

    /**
     * Every control view is built on the R.id.root view group, except the player bar, which is
     * looked up from the activity, and the coin timer, which gets the window content root.
     * contentLayout and controlView are assigned first because the chain and the player bar
     * override use them.
     */
    private fun initViews() {
        val contentRoot: ViewGroup = findViewById(R.id.root)
        contentLayout = HomeContentPagerControlView(contentRoot)
        controlView = HomeBottomNavController(contentRoot, contentPagerViewModel)
        controlViewProvider(this)
            .bindWithModel(
                HomeTitlePanelView(contentRoot.findViewById(R.id.titlePanelView)),
                EmptyViewModel()
            )
            .bindWithModel(
                ToolBoxViewHolder(contentRoot.findViewById(R.id.toolBoxContainer)),
                EmptyViewModel()
            )
            .bindToId(R.id.bottomPanelView, controlView, EmptyViewModel())
            .bindWithModel(contentLayout, contentPagerViewModel)
            .bindToId(
                R.id.float_coin_timer,
                CoinTimerView(getContentRoot()),
                ActiveTaskTimerControlViewModel()
            )
            .bindWithModel(object : BottomPlayerBarView(findViewById(R.id.playerRootView)) {
                override fun setVisible(visible: Boolean) {
                    super.setVisible(visible)
                    contentLayout?.let { layout ->
                        if (visible) {
                            // Treating slidePaddingTop as zero to mean "not applied yet" keeps
                            // repeated visible calls from adding the player height twice. Hiding
                            // the bar resets it to zero, so the next show applies it again.
                            if (layout.slidePaddingTop == 0) {
                                layout.slidePaddingTop =
                                    ColorUtils.getDimensionPixelSize(R.dimen.bottom_player_height)

                                // With scrolling enabled, the pager keeps its left, top and right
                                // padding, and its bottom padding becomes
                                // nonSlideModePaddingBottom plus the player height. For example,
                                // if those are 0 and 60 px, the bottom padding becomes 60 px.
                                if (contentPagerViewModel.scrollEnabled.value == true) {
                                    layout.getContentPager().run {
                                        val left = paddingLeft
                                        val top = paddingTop
                                        val right = paddingRight
                                        setPadding(
                                            left,
                                            top,
                                            right,
                                            layout.nonSlideModePaddingBottom + ColorUtils.getDimensionPixelSize(
                                                R.dimen.bottom_player_height
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            layout.slidePaddingTop = 0
                        }
                    }
                }
            }, BottomPlayerBarControlViewModel())
            .bindWithModel(PrivacyDialogController(contentRoot), BaseViewModel())
            .bindWithModel(CheckInDialogControlView(contentRoot), CheckInDialogVM())
            .bindWithModel(LiveWallpaperController(contentRoot), EmptyViewModel())

        // The subscription is bound to ActivityEvent.DESTROY, so it stops when the activity is
        // destroyed; each SwitchToProfileTabEvent switches the bottom bar to the Me tab.
        RxRequests.subscribe(
            RxEventBus.observe(SwitchToProfileTabEvent::class.java).compose(
                bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            ), object : io.reactivex.functions.Consumer<Any> {
                override fun accept(t: Any?) {
                    controlView?.selectMeTab()
                }
            })
    }

    private fun getContentRoot(): ViewGroup {
        // If android.R.id.content is missing or is not a ViewGroup, the decor view itself is
        // returned.
        val decorView: ViewGroup = window.decorView as ViewGroup
        val content = decorView.findViewById<View>(android.R.id.content)
        return if (content is ViewGroup) {
            content
        } else {
            decorView
        }
    }

    fun selectTab(index: Int) {
        contentLayout?.selectTabByIndex(index)
    }

    /**
     * Works like selectTab but passes true as the second argument; the "tab" action uses it when
     * the playNow query parameter is non-empty.
     */
    fun playTab(index: Int) {
        contentLayout?.selectTabByIndex(index, true)
    }

    class HomeSchemaRouter(
        val activity: HomeActivity, s: String, t: Any, nextRouterList: List<BaseSchemaRouter<*>>
    ) : BaseSchemaRouter<HomeActivity>(s, t, nextRouterList) {

        /**
         * Returns true for the five action names it knows, even when nothing could be selected;
         * for any other action it returns false.
         */
        override fun handleAction(uri: Uri, action: String?, extra: SchemaRouter.Extras?): Boolean {
            when (action) {
                "tab" -> {
                    // A missing tabIndex defaults to 1 and an unparsable one to 0. For example,
                    // "tabIndex=abc" gives 0, no parameter gives 1, and "tabIndex=3" gives 3.
                    val tabIndex = uri.getQueryParameter("tabIndex")?.let {
                        runCatching { Integer.parseInt(it) }.getOrDefault(0)
                    } ?: 1
                    activity.controlView?.selectHomeTab()
                    // An index that is not below the number of tabs is ignored, but the bottom bar
                    // has already been switched to the home tab.
                    if (tabIndex < activity.contentPagerViewModel.tabs.size) {
                        val playNow = uri.getQueryParameter("playNow")
                        if (playNow.isNullOrEmpty()) {
                            activity.selectTab(tabIndex)
                        } else {
                            activity.playTab(tabIndex)
                        }
                    }
                    return true
                }
                "myProfile" -> {
                    activity.controlView?.selectMeTab()
                    return true
                }
                "showActionMenu" -> {
                    activity.controlView?.selectHomeTab()

                    // If the expand view is missing, nothing happens. Otherwise the
                    // tool-box-shown-once preference is reset to false before the view is clicked.
                    activity.findViewById<View>(R.id.toolBoxExpandActionView)?.run {

                        PreferenceStore.putValue(
                            toolBoxShownOnceKey,
                            false
                        )
                        performClick()
                    }

                    return true
                }
                "promotionTask" -> {
                    if (AccountManager.getInstance().hasLogin()) {
                        activity.controlView?.selectPromotionTab()
                    } else {
                        // Selection is deferred until a login happens, and login is checked again
                        // inside the callback, so the promotion tab only opens for a logged-in
                        // user.
                        AccountManager.runWhenLoggedIn {
                            if (AccountManager.getInstance().hasLogin()) {
                                activity.controlView?.selectPromotionTab()
                            }
                        }
                    }
                    return true
                }
                "channel" -> {
                    val channelId = uri.getQueryParameter("channelId")
                    activity.controlView?.selectHomeTab()
                    // If several tabs share the channel id, the last one is matched, and indexOf
                    // then gives its position. If no tab matches, only the home tab is selected.
                    activity.contentPagerViewModel.tabs.lastOrNull {
                        it.channelId == channelId
                    }?.let {
                        activity.selectTab(activity.contentPagerViewModel.tabs.indexOf(it))
                    }
                    return true
                }
            }
            return false
        }
    }
}
