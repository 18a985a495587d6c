package com.kwai.imsdk

/** The IM facade under the name some app files use. */
typealias ImManager = KwaiIMManager
