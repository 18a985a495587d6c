package com.kwai.imsdk.msg

/** The message base class under the names the app's chat screens use. */
typealias MessageResult = BaseMsg

typealias KwaiMsg = BaseMsg
