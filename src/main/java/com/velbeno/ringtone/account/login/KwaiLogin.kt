package com.velbeno.ringtone.account.login

/**
 * Callers name the Kuaishou sign-in helper also KwaiLogin; it is [KuaishouLogin].
 */
typealias KwaiLogin = KuaishouLogin
