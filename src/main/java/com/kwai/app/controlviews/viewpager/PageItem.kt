package com.kwai.app.controlviews.viewpager

/**
 * One page of a pager's list model. It carries nothing: each instance is a distinct page, told
 * apart by identity and placed by its index in the list.
 */
class PageItem
