/*
 * Fetches user profiles from the API service and keeps them in one in-memory map shared by four
 * extension functions, each keyed by its own ID. Three of them read the map first and return a hit
 * without a request, while fetchUserProfile always requests. Each response is stored before it is
 * emitted, so later cache-first lookups return it.
 */
package com.velbeno.ringtone.im

import com.kwai.imsdk.ConversationTarget
import com.kwai.imsdk.attachment.BaseAttachment
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable
import java.util.HashMap

/**
 * Nothing here clears this map; an entry is replaced only by a newer response for the same ID.
 */
private val userProfileCache: HashMap<String, UserProfile> =
    HashMap()

fun ConversationTarget.getCachedUserProfile(): Observable<UserProfile> {
  val userProfile = userProfileCache[target]
  return if (userProfile != null) {
    Observable.just(userProfile)
  } else {
    // Nothing is cached until this Observable is subscribed and a response arrives.
    ApiManager.apiService.getUserProfile(target)
        .map(ResponseMapper())
        .map {
          userProfileCache[target] = it.userProfile
          it.userProfile
        }
  }
}

fun ConversationTarget.fetchUserProfile(): Observable<UserProfile> {
  return ApiManager.apiService.getUserProfile(target)
      .map(ResponseMapper())
      .map {
        userProfileCache[target] = it.userProfile
        it.userProfile
      }
}

fun BaseAttachment.getCachedMessageProfile(): Observable<UserProfile> {
  val userProfile = userProfileCache[key]
  return if (userProfile != null) {
    Observable.just(userProfile)
  } else {
    ApiManager.apiService.getUserProfile(key)
        .map(ResponseMapper())
        .map {
          userProfileCache[key] = it.userProfile
          it.userProfile
        }
  }
}

/**
 * Reads the cache first like the others, but uses conversationId as the key.
 */
fun BaseAttachment.fetchMessageProfile(): Observable<UserProfile> {
  val userProfile = userProfileCache[conversationId]
  return if (userProfile != null) {
    Observable.just(userProfile)
  } else {
    ApiManager.apiService.getUserProfile(conversationId)
        .map(ResponseMapper())
        .map {
          userProfileCache[conversationId] = it.userProfile
          it.userProfile
        }
  }
}
