package com.solmetix.android.ringtone.pic

import com.lsjwzh.app.fragment.FrameFragment

/**
 * Has no members of its own; all behaviour comes from FrameFragment.
 */
class PicFeedsFragment : FrameFragment() {

}
