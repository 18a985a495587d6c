package com.velbeno.app.fragment

import android.support.v4.app.FragmentManager

/** Fragment lifecycle callbacks that do nothing unless overridden. */
open class FragmentLifecycleAdapter : FragmentManager.FragmentLifecycleCallbacks()
