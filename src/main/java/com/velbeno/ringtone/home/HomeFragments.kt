package com.velbeno.ringtone.home

/*
 * The home screen's own pages under the names the service bridge tests the top fragment against:
 * a channel tab's feed list, the slide-feed tab, and the Me tab's page.
 */
typealias HomeTabFragment = com.velbeno.ringtone.home.board.HomeFeedListFragment

typealias HomeChildFragment = com.velbeno.ringtone.slideFeeds.HomeTabSlideFeedsFragment

typealias HomeFragment = MyUserCenterV2Fragment
