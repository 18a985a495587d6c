package com.velbeno.ringtone.home

import com.velbeno.ringtone.home.board.HomeFeedListFragment
import com.velbeno.ringtone.slideFeeds.HomeTabSlideFeedsFragment

// The pages that make up the home screen, under the names bridge/RingtoneService checks for.
typealias HomeFragment = HomeFeedListFragment
typealias HomeTabFragment = HomeTabSlideFeedsFragment
typealias HomeChildFragment = MyUserCenterV2Fragment
