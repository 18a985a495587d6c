/*
 * Declares an empty class with no members in this package.
 */
package com.kwai.app.controlviews.viewpager

class ViewPagerUtils
