/*
 * Wraps one AdMobileFeed as a list item view model with no added behavior.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.AdMobileFeed

class AdMobFeedItemCVM(adMobileFeed: AdMobileFeed): SimpleItemViewModel<AdMobileFeed>(adMobileFeed)
