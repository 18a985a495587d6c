/*
 * Declares an empty class with no members; SharedInstances keeps one shared instance of it.
 */
package com.kwai.app.controlviews.v2

class PlaceholderViewModel
