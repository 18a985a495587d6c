package com.kwai.app.component.music.listener

import com.kwai.app.component.music.MusicCallbacks

typealias PlayableChangeListener = MusicCallbacks.PlayableChangeListener
