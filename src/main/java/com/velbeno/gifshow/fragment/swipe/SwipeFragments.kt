package com.velbeno.gifshow.fragment.swipe

import com.velbeno.gifshow.fragment.common.RightInFrameFragment

// Callers name the swipe-to-dismiss page base and the dialog base also here.

typealias SwipeFragment = RightInFrameFragment

typealias SwipeBackFragment = RightInFrameFragment

typealias BaseSwipeFragment = RightInFrameFragment

typealias BaseFragment = RightInFrameFragment

