/*
 * Declares PlaceholderHolder, an empty class with no members.
 */
package com.kwai.app.controlviews.v2

class PlaceholderHolder {
}
