package com.velbeno.ringtone.play

/**
 * Callers name the mixed-feed transformer also PlayableResponseTransformer; it is [MixFeedsTransformer].
 */
typealias PlayableResponseTransformer = MixFeedsTransformer
