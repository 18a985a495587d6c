/*
 * Declares the app's content endpoints for Retrofit: profiles, follows, comments, music sheets,
 * searches, feeds, boards, notices, uploads and config. GET calls put their arguments in the query
 * string. POST calls either url-encode @Field values into the body, upload multipart parts, or
 * send no declared parameters. Paged lists take a pcursor string and an int count. Four methods
 * take their address from a @Url argument rather than a fixed path. Most replies arrive wrapped in
 * ApiResponse, but the four comment-list calls parse the body straight into their own response
 * types.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.annotations.ExponentialAPIRetryPolicy;
import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.entity.CommentNotifyResponse;
import com.velbeno.ringtone.entity.CommentResponse;
import com.velbeno.ringtone.entity.CommentsResponse;
import com.velbeno.ringtone.entity.FollowNotifyResponse;
import com.velbeno.ringtone.entity.HackVideoResponse;
import com.velbeno.ringtone.entity.KwaiUserIdResponse;
import com.velbeno.ringtone.entity.LikeNotifyResponse;
import com.velbeno.ringtone.entity.NewUserGuideResponse;
import com.velbeno.ringtone.entity.NoticesResponse;
import com.velbeno.ringtone.entity.SFActivityResponse;
import com.velbeno.ringtone.entity.SingleFeedResponse;
import com.velbeno.ringtone.entity.SubCommentsResponse;
import com.velbeno.ringtone.entity.UserProfileResponse;
import com.velbeno.ringtone.response.ABTestResponse;
import com.velbeno.ringtone.response.AtlasFeedResponse;
import com.velbeno.ringtone.response.BindKuaiShouResponse;
import com.velbeno.ringtone.response.CheckInResponse;
import com.velbeno.ringtone.response.HomeTabListResponse;
import com.velbeno.ringtone.response.MixFeedsResponse;
import com.velbeno.ringtone.response.MusicSheetListResponse;
import com.velbeno.ringtone.response.MusicSheetResponse;
import com.velbeno.ringtone.response.RingtoneListResponse;
import com.velbeno.ringtone.response.SearchHotWordsResponse;
import com.velbeno.ringtone.response.SearchNormalResponse;
import com.velbeno.ringtone.response.ShareUrlResponse;
import com.velbeno.ringtone.response.SkinListResponse;
import com.velbeno.ringtone.response.SwitchesResponse;
import com.velbeno.ringtone.response.UserListResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RingtoneApi {

    /**
     * Takes no arguments, so the request carries only what the shared client adds. It returns the
     * same SFActivityResponse type as the token variant below.
     */
    @GET("/rest/rtc/activity/cny/active")
    Observable<ApiResponse<SFActivityResponse>> getCnyActivity();

    /**
     * A null taskToken is dropped from the query. The request then differs from the one above only
     * in its path.
     */
    @GET("/rest/rtc/activity/cny/activeS")
    Observable<ApiResponse<SFActivityResponse>> getCnyActivityByToken(@Query("taskToken") String taskToken);

    /**
     * Both values go into the query. A null pcursor is omitted from the URL entirely, while count,
     * being a primitive, is always sent.
     */
    @GET("/rest/rtc/notify/follow")
    Observable<ApiResponse<FollowNotifyResponse>> getFollowNotices(@Query("pcursor") String pcursor, @Query("count") int count);

    @ExponentialAPIRetryPolicy
    @GET()
    Observable<ApiResponse<ABTestResponse>> fetchAbTest(@Url String url, @Query("sid") String sid);

    /**
     * The three fields are url-encoded into the body. count goes out as its decimal text, so 20 is
     * sent as "20".
     */
    @FormUrlEncoded
    @POST("/rest/rtc/relation/fans")
    Observable<ApiResponse<UserListResponse>> getFans(
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * ts is a long written as plain digits. A null page, type or log string is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/log/quick")
    Observable<ApiResponse<ActionResponse>> uploadQuickLog(
            @Field("page") String page,
            @Field("type") String type,
            @Field("ts") long time,
            @Field("log") String logStr);

    @FormUrlEncoded
    @POST("/rest/rtc/comment/add")
    Observable<ApiResponse<CommentResponse>> addComment(
            @Field("ringtoneId") String ringtoneId,
            @Field("replyToCommentId") String replyToCommentId,
            @Field("content") String content);

    @FormUrlEncoded
    @POST()
    Observable<ApiResponse<MusicSheetListResponse>> fetchUserMusicSheets(
            @Url String url,
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * Has the same shape as fetchUserMusicSheets, plus newDevice. That boolean is sent as the text
     * "true" or "false".
     */
    @FormUrlEncoded
    @POST()
    Observable<ApiResponse<MixFeedsResponse>> fetchMixFeeds(
            @Url String url,
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count,
            @Field("newDevice") boolean newDevice);

    /**
     * Overloaded with the method below on the same path, and Java picks between them by the last
     * argument: a String ip here, a Map there. Passing a bare null for that argument is ambiguous
     * and will not compile without a cast.
     */
    @GET("/rest/rtc/config/newUserGuide")
    Observable<ApiResponse<NewUserGuideResponse>> getNewUserGuide(
            @Query("androidId") String androidId,
            @Query("imei") String imei,
            @Query("mac") String mac,
            @Query("ip") String ip);

    /** The same request with the common parameters in place of the last one. */
    @GET("/rest/rtc/config/newUserGuide")
    Observable<ApiResponse<NewUserGuideResponse>> getNewUserGuide(
            @Query("androidId") String androidId,
            @Query("imei") String imei,
            @Query("mac") String mac,
            @QueryMap Map<String, String> params);

    /**
     * All five fields are Strings, birthTs included. Any passed as null is omitted, so only the
     * non-null ones reach the server.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/user/set")
    Observable<ApiResponse<UserProfileResponse>> updateUserProfile(
            @Field("nickName") String nickName,
            @Field("sex") String sex,
            @Field("userText") String userText,
            @Field("birthTs") String birthTs,
            @Field("cityCode") String cityCode);

    /**
     * Sends eight query strings, and null ones are dropped from the URL. reportAdActiveDay2 takes
     * the same eight on another path.
     */
    @GET("/rest/rtc/adTrack/active")
    Observable<ApiResponse<ActionResponse>> reportAdActive(@Query("androidId") String androidId,
                                                           @Query("imei") String imei,
                                                           @Query("mac") String mac,
                                                           @Query("ip") String ip,
                                                           @Query("platform") String platform,
                                                           @Query("aid") String aid,
                                                           @Query("cid") String cid,
                                                           @Query("did") String did);

    /**
     * The named parts are each turned into a body by the client's request converter. The file part
     * is a caller-built MultipartBody.Part that already holds its form name and content type,
     * which is why its annotation names nothing, as Retrofit requires for that type. poiId and the
     * two ints are converted the same way as the strings.
     */
    @Multipart
    @POST("/rest/rtc/ringtone/localUpload")
    Observable<ApiResponse<SingleFeedResponse>> uploadLocalRingtone(
            @Part("skinId") String skinId,
            @Part("title") String title,
            @Part MultipartBody.Part file,
            @Part("poiId") long poiId,
            @Part("sourceType") int sourceType,
            @Part("ringtoneType") int ringtoneType,
            @Part("originSongInfo") String originSongInfo);

    /**
     * Pairs one named musicSheetId part with an unnamed file part built by the caller.
     */
    @Multipart
    @POST("/rest/rtc/musicSheet/modify/cover")
    Observable<ApiResponse<MusicSheetResponse>> updateMusicSheetCover(@Part("musicSheetId") String musicSheetId,
            @Part MultipartBody.Part file);

    /**
     * Sends only the file part, so the caller's MultipartBody.Part alone decides the form name and
     * content type. uploadProfileBackground works the same way.
     */
    @Multipart
    @POST("/rest/rtc/user/set/avatar")
    Observable<ApiResponse<ActionResponse>> uploadAvatar(@Part MultipartBody.Part file);

    @GET("/rest/rtc/notify/clear/badge")
    Observable<ApiResponse<ActionResponse>> clearBadge();

    /**
     * keys is a single query value, so any joining of several keys into it is done by the caller.
     */
    @GET("/rest/rtc/clock/clear/redBadge")
    Observable<ApiResponse<ActionResponse>> clearRedBadge(@Query("keys") String keys);

    @GET("/rest/rtc/notify/comboLike")
    Observable<ApiResponse<LikeNotifyResponse>> getLikeNotices(@Query("pcursor") String pcursor, @Query("count") int count);

    /**
     * Either id may be null, and a null one is omitted from the query.
     */
    @GET("/rest/rtc/user/kuaishou/id")
    Observable<ApiResponse<KwaiUserIdResponse>> getLinkedUserId(@Query("kuaishouId") String linkedAccountId, @Query("targetUserId") String targetUserId);

    /**
     * Has the same fields and paging as getFans but posts to the followings path.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/relation/followings")
    Observable<ApiResponse<UserListResponse>> getFollowings(
            @Field("targetUserId") String userId, @Field("pcursor") String cursor, @Field("count") int count);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/comment/add")
    Observable<ApiResponse<CommentResponse>> addMusicSheetComment(
            @Field("musicSheetId") String musicSheetId,
            @Field("replyToCommentId") String replyToCommentId,
            @Field("content") String content);

    /**
     * Returns SubCommentsResponse itself rather than inside ApiResponse, so the body is parsed
     * straight into that type. getMusicSheetCommentReplies, getRingtoneComments and
     * getMusicSheetComments do the same.
     */
    @GET("/rest/rtc/comment/sublist")
    Observable<SubCommentsResponse> getCommentReplies(
            @Query("ringtoneId") String ringtoneId,
            @Query("rootCommentId") String rootCommentId,
            @Query("pcursor") String cursor,
            @Query("count") int count);

    @GET("/rest/rtc/adTrack/activeDay2")
    Observable<ApiResponse<ActionResponse>> reportAdActiveDay2(@Query("androidId") String androidId,
            @Query("imei") String imei,
            @Query("mac") String mac,
            @Query("ip") String ip,
            @Query("platform") String platform,
            @Query("aid") String aid,
            @Query("cid") String cid,
            @Query("did") String did);

    @Multipart
    @POST("/rest/rtc/user/set/profileBackground")
    Observable<ApiResponse<ActionResponse>> uploadProfileBackground(@Part MultipartBody.Part file);

    /**
     * Takes no arguments, and a GET has no body, so only the path and what the client adds are
     * sent. The like and comment mark-read calls follow the same pattern.
     */
    @GET("/rest/rtc/notify/markRead/follow")
    Observable<ApiResponse<ActionResponse>> markFollowNoticesRead();

    /**
     * unfollowUser posts the same toUserId field to the unFollow path.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/relation/follow")
    Observable<ApiResponse<ActionResponse>> followUser(@Field("toUserId") String userId);

    @GET("/rest/rtc/notify/comboComment")
    Observable<ApiResponse<CommentNotifyResponse>> getCommentNotices(@Query("pcursor") String cursor, @Query("count") int count);

    @FormUrlEncoded
    @POST("/rest/rtc/comment/delete")
    Observable<ApiResponse<ActionResponse>> deleteComment(
            @Field("ringtoneId") String ringtoneId,
            @Field("commentId") String commentId);

    /**
     * The keyword is url-encoded into the body, so spaces and non-ASCII text need no escaping by
     * the caller. searchUsers and searchRingtones take the same three fields.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/search")
    Observable<ApiResponse<SearchNormalResponse>> searchNormal(
            @Field("keyword") String keyword,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * Mirrors getCommentReplies, with musicSheetId in place of ringtoneId.
     */
    @GET("/rest/rtc/musicSheet/comment/sublist")
    Observable<SubCommentsResponse> getMusicSheetCommentReplies(
            @Query("musicSheetId") String musicSheetId,
            @Query("rootCommentId") String rootCommentId,
            @Query("pcursor") String cursor,
            @Query("count") int count);

    @GET("/rest/rtc/notify/markRead/comboLike")
    Observable<ApiResponse<ActionResponse>> markLikeNoticesRead();

    @FormUrlEncoded
    @POST("/rest/rtc/relation/unFollow")
    Observable<ApiResponse<ActionResponse>> unfollowUser(@Field("toUserId") String userId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/list/hot")
    Observable<ApiResponse<MusicSheetListResponse>> getHotMusicSheets(
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * Takes the same two fields as deleteComment and cancelCommentLike. Only the path chooses the
     * action.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/comment/like")
    Observable<ApiResponse<ActionResponse>> likeComment(
            @Field("ringtoneId") String ringtoneId,
            @Field("commentId") String commentId);

    @FormUrlEncoded
    @POST("/rest/rtc/search/user")
    Observable<ApiResponse<UserListResponse>> searchUsers(
            @Field("keyword") String keyword,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    @GET("/rest/rtc/notify/markRead/comboComment")
    Observable<ApiResponse<ActionResponse>> markCommentNoticesRead();

    @GET("/rest/rtc/user/profile")
    Observable<ApiResponse<UserProfileResponse>> getUserProfile(@Query("targetUserId") String userId);

    @FormUrlEncoded
    @POST("/rest/rtc/comment/cancelLike")
    Observable<ApiResponse<ActionResponse>> cancelCommentLike(
            @Field("ringtoneId") String ringtoneId,
            @Field("commentId") String commentId);

    @FormUrlEncoded
    @POST("/rest/rtc/search/ringtone")
    Observable<ApiResponse<RingtoneListResponse>> searchRingtones(
            @Field("keyword") String keyword,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * Takes no parameters, and the reply is parsed as NoticesResponse.
     */
    @GET("/rest/rtc/clock/v1")
    Observable<ApiResponse<NoticesResponse>> getNotices();

    @FormUrlEncoded
    @POST("/rest/rtc/atlas/info")
    Observable<ApiResponse<AtlasFeedResponse>> getAtlasInfo(
            @Field("atlasId") String atlasId);

    /**
     * Paired with removeRingtoneFromMusicSheet, which sends the same two fields to the delete
     * path.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/ringtone/add")
    Observable<ApiResponse<ActionResponse>> addRingtoneToMusicSheet(
            @Field("musicSheetId") String musicSheetId,
            @Field("ringtoneId") String ringtoneId);

    /**
     * Uses the user-id-plus-paging shape shared by getLikedFeeds, followedFeeds and the board
     * lists.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/feed/profile")
    Observable<ApiResponse<RingtoneListResponse>> getUserFeedProfile(
            @Field("targetUserId") String userId,
            @Field("pcursor") String pcursor,
            @Field("count") int count);

    @GET("/rest/rtc/config/user/beforeUpload")
    Observable<ApiResponse<SkinListResponse>> getSkinListBeforeUpload();

    @FormUrlEncoded
    @POST("/rest/rtc/like/ringtone/like")
    Observable<ApiResponse<ActionResponse>> likeRingtone(
            @Field("ringtoneId") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/ringtone/delete")
    Observable<ApiResponse<ActionResponse>> removeRingtoneFromMusicSheet(
            @Field("musicSheetId") String musicSheetId,
            @Field("ringtoneId") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/feed/liked")
    Observable<ApiResponse<RingtoneListResponse>> getLikedFeeds(
            @Field("targetUserId") String userId,
            @Field("pcursor") String pcursor,
            @Field("count") int count);

    @GET("/rest/rtc/search/hot/word")
    Observable<ApiResponse<SearchHotWordsResponse>> getHotSearchWords();

    @FormUrlEncoded
    @POST("/rest/rtc/ringtone/delete")
    Observable<ApiResponse<ActionResponse>> deleteRingtone(
            @Field("ringtoneId") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/modify")
    Observable<ApiResponse<ActionResponse>> modifyMusicSheet(
            @Field("musicSheetId") String musicSheetId,
            @Field("title") String title);

    /**
     * Unlike most calls, the body is parsed directly into CommentsResponse with no ApiResponse
     * wrapper.
     */
    @GET("/rest/rtc/comment/list")
    Observable<CommentsResponse> getRingtoneComments(
            @Query("ringtoneId") String ringtoneId,
            @Query("pcursor") String cursor,
            @Query("count") int count);

    @GET("/rest/rtc/musicSheet/list/reco")
    Observable<ApiResponse<MusicSheetListResponse>> getRecommendedMusicSheets();

    @FormUrlEncoded
    @POST("/rest/rtc/like/ringtone/cancelLike")
    Observable<ApiResponse<ActionResponse>> cancelLikeRingtone(
            @Field("ringtoneId") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/comment/delete")
    Observable<ApiResponse<ActionResponse>> deleteMusicSheetComment(
            @Field("musicSheetId") String musicSheetId,
            @Field("commentId") String commentId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/list/created")
    Observable<ApiResponse<MusicSheetListResponse>> getCreatedMusicSheets(
            @Field("targetUserId") String userId,
            @Field("pcursor") String pcursor,
            @Field("count") int count);

    @GET("/rest/rtc/android/ringtone/switches")
    Observable<ApiResponse<SwitchesResponse>> getSwitches();

    /**
     * The share link travels as a query value, so Retrofit percent-encodes characters such as '?',
     * '&' and '=' inside it.
     */
    @GET("/rest/rtc/sniff/video/infoV2")
    Observable<ApiResponse<HackVideoResponse>> getVideoInfo(
            @Query("shareUrl") String shareUrl);

    /**
     * Together with cancelMusicSheetCommentLike and deleteMusicSheetComment, this sends
     * musicSheetId and commentId, so the path alone picks the action.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/comment/like")
    Observable<ApiResponse<ActionResponse>> likeMusicSheetComment(
            @Field("musicSheetId") String musicSheetId,
            @Field("commentId") String commentId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/list/favorite")
    Observable<ApiResponse<MusicSheetListResponse>> getFavoriteMusicSheets(
            @Field("targetUserId") String userId,
            @Field("pcursor") String pcursor,
            @Field("count") int count);

    @GET("/rest/rtc/config/homePage/tabs")
    Observable<ApiResponse<HomeTabListResponse>> getHomeTabs();

    @FormUrlEncoded
    @POST("/rest/rtc/ringtone/single")
    Observable<ApiResponse<SingleFeedResponse>> getSingleRingtone(
            @Field("ringtoneId") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/comment/cancelLike")
    Observable<ApiResponse<ActionResponse>> cancelMusicSheetCommentLike(
            @Field("musicSheetId") String musicSheetId,
            @Field("commentId") String commentId);

    /**
     * Pages music-sheet comments with pcursor and count, like getRingtoneComments does for
     * ringtones.
     */
    @GET("/rest/rtc/musicSheet/comment/list")
    Observable<CommentsResponse> getMusicSheetComments(
            @Query("musicSheetId") String musicSheetId,
            @Query("pcursor") String cursor,
            @Query("count") int count);

    @POST("/rest/rtc/user/bind/kuaishou")
    Observable<ApiResponse<BindKuaiShouResponse>> bindLinkedAccount();

    /**
     * generateMusicSheetShareUrl and generateUserShareUrl also send their id under the query name
     * "id", but each uses its own path.
     */
    @GET("/rest/rtc/share/url/gen")
    Observable<ApiResponse<ShareUrlResponse>> generateShareUrl(@Query("id") String ringtoneId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/ringtone/list")
    Observable<ApiResponse<RingtoneListResponse>> getMusicSheetRingtones(
            @Field("musicSheetId") String musicSheetId,
            @Field("pcursor") String pcursor,
            @Field("count") int count);

    @POST("/rest/rtc/user/unbind/kuaishou")
    Observable<ApiResponse<ActionResponse>> unbindLinkedAccount();

    @GET("/rest/rtc/share/musicSheet/url/gen")
    Observable<ApiResponse<ShareUrlResponse>> generateMusicSheetShareUrl(@Query("id") String musicSheetId);

    @POST("/rest/rtc/sniff/prepare")
    Observable<ApiResponse<ActionResponse>> prepareSniff();

    @GET("/rest/rtc/share/user/url/gen")
    Observable<ApiResponse<ShareUrlResponse>> generateUserShareUrl(@Query("id") String userId);

    /**
     * This is the one path in the interface under /rest/rtw rather than /rest/rtc.
     */
    @POST("/rest/rtw/encourage/task/signInList")
    Observable<ApiResponse<CheckInResponse>> getCheckInList();

    /**
     * Uses the same path as getUserSkinList, but this variant adds a type query. A null type makes
     * the request identical to that method's.
     */
    @GET("/rest/rtc/user/skin")
    Observable<ApiResponse<SkinListResponse>> getSkinList(@Query("type") String type);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/create")
    Observable<ApiResponse<MusicSheetResponse>> createMusicSheet(@Field("title") String title);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/favorite/add")
    Observable<ApiResponse<ActionResponse>> addMusicSheetFavorite(@Field("musicSheetId") String musicSheetId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/favorite/remove")
    Observable<ApiResponse<ActionResponse>> removeMusicSheetFavorite(@Field("musicSheetId") String musicSheetId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/info")
    Observable<ApiResponse<MusicSheetResponse>> getMusicSheetInfo(@Field("musicSheetId") String musicSheetId);

    @FormUrlEncoded
    @POST("/rest/rtc/musicSheet/delete")
    Observable<ApiResponse<ActionResponse>> deleteMusicSheet(@Field("musicSheetId") String musicSheetId);

    @FormUrlEncoded
    @POST("/rest/rtc/channel/subscribe")
    Observable<ApiResponse<ActionResponse>> subscribeChannel(@Field("channelId") String channelId);

    @FormUrlEncoded
    @POST("/rest/rtc/channel/unsubscribe")
    Observable<ApiResponse<ActionResponse>> unsubscribeChannel(@Field("channelId") String channelId);

    /**
     * The response type is written with its full package name because it is not imported.
     */
    @GET("/rest/rtc/upgrade/check")
    Observable<ApiResponse<com.velbeno.ringtone.huidu.UpgradeResponse>> checkUpgrade();

    /**
     * Sends both targetUserId and userId as separate fields, plus newDevice as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/rest/rtc/feed/recommend")
    Observable<ApiResponse<RingtoneListResponse>> fetchRingtoneListForDevice(
            @Field("targetUserId") String targetUserId,
            @Field("userId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count,
            @Field("newDevice") boolean newDevice);

    /**
     * A board's own list: the endpoint comes from the board's url.
     */
    @FormUrlEncoded
    @POST()
    Observable<ApiResponse<RingtoneListResponse>> fetchRingtonesFromUrl(
            @Url String url,
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * A null cursor is omitted from the form. count is always sent.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/feed/followed")
    Observable<ApiResponse<RingtoneListResponse>> followedFeeds(
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    /**
     * This and the two board methods below share one signature and differ only in path.
     */
    @FormUrlEncoded
    @POST("/rest/rtc/board/dj")
    Observable<ApiResponse<RingtoneListResponse>> getDjRanking(
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    @FormUrlEncoded
    @POST("/rest/rtc/board/hot")
    Observable<ApiResponse<RingtoneListResponse>> getKwaiTikTokRanking(
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    @FormUrlEncoded
    @POST("/rest/rtc/board/latest")
    Observable<ApiResponse<RingtoneListResponse>> getLatestRingtone(
            @Field("targetUserId") String userId,
            @Field("pcursor") String cursor,
            @Field("count") int count);

    @POST("/rest/rtc/user/syncState")
    Observable<ApiResponse<ActionResponse>> syncState();

    /** All skins of the signed-in user, of every type. */
    @GET("/rest/rtc/user/skin")
    Observable<ApiResponse<SkinListResponse>> getUserSkinList();

    /**
     * BannerListResponse is named with its full package name rather than imported.
     */
    @GET("/rest/rtc/banner/list")
    Observable<ApiResponse<com.velbeno.ringtone.entity.BannerListResponse>> getBanners();
}
