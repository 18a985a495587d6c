package com.kwai.yoda.util

/** The SDK's value supplier under the package the app imports. */
typealias Supplier<T> = com.kwai.kanas.interfaces.Supplier<T>
