package com.velbeno.ringtone.util

/** Callers name the birthday helper also these; all are [BirthFormatter]. */
typealias DateUtils2 = BirthFormatter

typealias TimeUtil = BirthFormatter

typealias ProfileDefaults = BirthFormatter
