package com.velbeno.ringtone.pref

/**
 * 用于存放那些来自服务端，需要处理兼容问题的配置
 */
val compatConfigGroup = "C_CompatConfig"
