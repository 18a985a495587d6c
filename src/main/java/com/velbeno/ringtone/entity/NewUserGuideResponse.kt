/*
 * Carries the guide type and target uri for the new-user guide page, both defaulting to empty
 * strings.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

/**
 * 新用户引导页接口返回数据
 */
class NewUserGuideResponse : Serializable {
    var guideType = ""

    /** 动态设置的目标页面uri */
    var guideUri = ""

    companion object {
        const val serialVersionUID = 1211113819843896429L
    }
}
