package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.CommentClient

/**
 * Single comment client instance for the "slideFeeds" channel.
 */
object SlideFeedsChannel : CommentClient("slideFeeds")
