package com.kwai.app.common

import com.lsjwzh.dialog.OverlayFragment

/** A page shown over the current activity with show(activity). */
open class BaseFragment : OverlayFragment()
