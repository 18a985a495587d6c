package com.velbeno.mvvm

import android.support.v4.app.Fragment

/** A lifecycle owner that stands for a fragment (control views reach the fragment through it). */
interface FragmentOwner {
    val fragment: Fragment
}
