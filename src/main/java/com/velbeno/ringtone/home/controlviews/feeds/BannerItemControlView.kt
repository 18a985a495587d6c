/*
 * Shows a banner feed item as one image and decides where a tap on it leads. onBindViewModel casts
 * the view model and hands it to bindBannerFeed. That method runs the base binding, loads the
 * first cover image and installs a click listener. On a tap, the listener either defers to login
 * or logs the event and opens h5Url through the schema router, an in-app web fragment or the Yoda
 * web activity. Any exception during binding leaves a blank image with no click handling.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.yoda.model.LaunchModel
import com.lsjwzh.app.fragment.FragmentArgs
import com.solmetix.android.ringtone.schema.router.SchemaRouterProvider
import com.solmetix.android.ringtone.schema.router.SchemaRouters
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.BannerFeed
import com.velbeno.ringtone.promotion.task.web.RTYodaAppWebViewActivity
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ViewUtils

class BannerItemControlView(private val parent: ViewGroup) : BaseControlView<BaseViewModel, View>() {
  override fun onBindViewModel(vm: BaseViewModel) {
    // This cast sits outside the try block, so a view model of another type throws here instead of
    // falling back to the blank banner.
    val viewModel = vm as BannerFeedItemCVM
    bindBannerFeed(viewModel)
  }

  override fun createRootView(): View {
    return traceNameProvider()
  }

  fun traceNameProvider(): KwaiImageView {
    return ViewUtils.inflate(parent,
        R.layout.home_banner_item_view) as KwaiImageView
  }

  protected fun bindBannerFeed(vm: BannerFeedItemCVM){
    // Runs the base binding before rootView is used below.
    super.onBindViewModel(vm)
    // An item that is not a BannerFeed, or one with an empty cover list, throws inside this block
    // and ends in the catch.
    try {
      (vm.item as BannerFeed).cover[0].url.apply {
        // A null cover URL is turned into an empty string so Uri.parse always gets a non-null
        // value.
        val path = this ?: ""
        (rootView as KwaiImageView).setUri(Uri.parse(path))
      }
      ((rootView as KwaiImageView).setOnClickListener {
          (vm.item as BannerFeed).apply {
            // With no h5Url the tap does nothing and no event is logged.
            val path = h5Url ?: return@setOnClickListener
            // When login is required and missing, this tap only calls runWhenLoggedIn; it neither
            // logs nor navigates.
            if (needLogin && !AccountManager.getInstance().hasLogin()) {
              AccountManager.runWhenLoggedIn()
            } else{
              val bundle = Bundle()
              bundle.putLong("activityId", activityId)
              bundle.putString("h5Url", h5Url)
              BizLogProxy.logEventWithParams("HOME_BANNER", bundle)
              if (path.startsWith("rt://rt.app")) {
                // If the host activity is not a SchemaRouterProvider, the tap is silently ignored.
                val activity = fragmentActivity as? SchemaRouterProvider
                activity?.let {
                  val router = SchemaRouters.routerOf(it)
                  router.route(Uri.parse(path), "", null)
                }
              } else if (path.contains("appsite.example")){
                // fragmentActivity!! throws if the view is not attached to an activity at tap
                // time.
                FragmentArgs.putString(WebViewFragment(), WebViewFragment.urlKey, path).show(fragmentActivity!!)
              }else{
                val launchModel = LaunchModel.Builder(path)
                RTYodaAppWebViewActivity.start(fragmentActivity!!,
                    launchModel.build(),"Yoda/0.1.0 TitleHT/44 StatusHT/20 66ringtone/1.0.0")
              }
            }
          }
        })
    } catch (e: Exception) {
      (rootView as KwaiImageView).setUri(Uri.parse(""))
      rootView.setOnClickListener(null)
    }
  }
}
