/*
 * Fetches a user's profile as an Observable for a conversation target, a message's target or a
 * message's sender. A profile is served from a process-wide map keyed by user id when present;
 * otherwise the profile API is called and the result is stored. Every network path writes the map,
 * so a later cached call for that id emits at once without a request.
 */
package com.velbeno.ringtone.im

import com.kwai.imsdk.ConversationIdentity
import com.kwai.imsdk.msg.MessageResult
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable
import java.util.HashMap

/**
 * Filled only by the network paths below and never removed from, so a stored profile stays until
 * the process ends.
 */
private val profileCache = HashMap<String, UserProfile>()

fun ConversationIdentity.targetProfile(): Observable<UserProfile> {
    val targetId = this.target
    val profile = profileCache[targetId]
    if (profile != null) {
        return Observable.just(profile)
    } else {
        return ApiServiceManager.apiService
                .getUserProfile(this.target)
                .map(ModelUnwrapper())
                .map {
                    profileCache[this.target] = it.userProfile
                    it.userProfile
                }
    }
}

/**
 * Always calls the API, even when an entry exists, and overwrites the stored entry, so later
 * cached calls see the fresh profile.
 */
fun ConversationIdentity.targetProfileWithoutCache(): Observable<UserProfile> {
    return ApiServiceManager.apiService
            .getUserProfile(this.target)
            .map(ModelUnwrapper())
            .map {
                profileCache[this.target] = it.userProfile
                it.userProfile
            }
}

fun MessageResult.targetProfile(): Observable<UserProfile> {
    val targetId = this.target
    val cachedProfile = profileCache[targetId]
    if (cachedProfile != null) {
        return Observable.just(cachedProfile)
    } else {
        return ApiServiceManager.apiService
                .getUserProfile(this.target)
                .map(ModelUnwrapper())
                .map {
                    profileCache[this.target] = it.userProfile
                    it.userProfile
                }
    }
}

fun MessageResult.senderProfile(): Observable<UserProfile> {
    // Keys on sender rather than target, so it resolves who wrote the message.
    val targetId = this.sender
    val cachedProfile = profileCache[targetId]
    if (cachedProfile != null) {
        return Observable.just(cachedProfile)
    } else {
        return ApiServiceManager.apiService
                .getUserProfile(this.sender)
                .map(ModelUnwrapper())
                .map {
                    profileCache[this.sender] = it.userProfile
                    it.userProfile
                }
    }
}
