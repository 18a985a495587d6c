/*
 * Front end for group chat operations, one instance per sub-business string obtained through the
 * dispatcher. Each public method starts an RxJava chain, delivers its outcome on the main thread,
 * and reports it to an optional callback. Some methods call GroupRepository, and the rest call
 * GroupClient. The GroupClient calls go through buildObservable, which lets only successful
 * results through. The others use their own fromCallable chain with a 10-second timeout. On
 * success, many methods write the change into the local greenDAO tables or GroupCacheManager
 * before the callback runs, so a caller that re-reads local data from its callback sees the
 * update.
 */
package com.kwai.imsdk.group;

import com.kwai.imsdk.ConversationInfo;
import com.kwai.chat.sdk.task.TaskExecutor;
import com.kwai.imsdk.SuccessCallback;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.util.Pair;

import com.kuaishou.protobuf.im.group.nano.GroupInviteResponse;
import com.kuaishou.protobuf.im.group.nano.GroupJoinRequest;
import com.kuaishou.protobuf.im.group.nano.GroupJoinRequestListResponse;
import com.kuaishou.protobuf.im.group.nano.GroupMemberGetResponse;
import com.kuaishou.protobuf.im.group.nano.GroupMemberListResponse;
import com.kuaishou.protobuf.im.group.nano.UserGroupListResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.FunctionOperationObservable;
import com.kwai.imsdk.ErrorCallback;
import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.callback.ListResultCallback;
import com.kwai.imsdk.internal.client.GroupClient;
import com.kwai.imsdk.internal.client.MessageClient;
import com.kwai.imsdk.internal.data.FailureException;
import com.kwai.imsdk.internal.data.ImSendProtoResult;
import com.kwai.imsdk.internal.storage.DatabaseManager;
import com.kwai.imsdk.internal.db.GroupLocation;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.db.KwaiGroupMemberDao;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;
import com.kwai.imsdk.internal.manager.GroupCacheManager;
import com.kwai.imsdk.internal.dbmanager.SessionDbManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.GroupSyncTimeUtil;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.utils.GroupProtoConverter;
import com.kwai.middleware.azeroth.async.AsyncExecutor;
import com.kwai.chat.sdk.utils.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class KwaiGroupDisposer extends FunctionOperationObservable {
    private static final String TAG = "KwaiGroupDisposer";
    /**
     * Factory the dispatcher uses to build an instance for a given subBiz. getInstance() passes
     * null as the key.
     */
    private static final BizDispatcher<KwaiGroupDisposer> mDispatcher = new BizDispatcher<KwaiGroupDisposer>() {
        @Override
        protected KwaiGroupDisposer create(String subBiz) {
            return new KwaiGroupDisposer(subBiz);
        }
    };
    /**
     * Optional hook, set through setKwaiGroupInfoPropertyInterceptor. Within this class it is
     * applied only to groups returned by getUserGroupList, before they are saved.
     */
    private GroupInfoPropertyInterceptor mGroupInfoPropertyInterceptor;
    /**
     * Every GroupRepository, GroupClient, DatabaseManager, GroupCacheManager, MessageClient,
     * SessionDbManager and GroupSyncTimeUtil lookup here is keyed by this value. All work of one
     * instance therefore stays within one sub-business's stores. KwaiSignalManager is not keyed by
     * it.
     */
    private final String mSubBiz;

    /**
     * Private so that instances come only from the dispatcher's create.
     */
    private KwaiGroupDisposer(String subBiz) {
        this.mSubBiz = subBiz;
    }

    /**
     * Same as getInstance(null): the instance the dispatcher returns for a null subBiz.
     */
    public static KwaiGroupDisposer getInstance() {
        return getInstance(null);
    }

    public static KwaiGroupDisposer getInstance(String subBiz) {
        return mDispatcher.get(subBiz);
    }

    /**
     * Delegates with a null name; the repository decides what a nameless group gets.
     */
    public void createGroupWithUids(List<String> members, ResultCallback2<KwaiGroupCreateResponse> callback) {
        createGroupWithUids(members, null, callback);
    }

    /**
     * Only observeOn is applied here, so the thread the work runs on is whatever the repository's
     * Observable uses. Success and errors are both delivered on the main thread. A null callback
     * is tolerated on the success path.
     */
    @SuppressLint("CheckResult")
    public void createGroupWithUids(List<String> members, String name, ResultCallback2<KwaiGroupCreateResponse> callback) {
        GroupRepository.get(mSubBiz).createGroup(members, name).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(response -> {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }, buildErrorConsumer(callback));
    }

    /**
     * Variant that forwards every creation setting to the repository unchanged; maxMembersCount is
     * passed as a String exactly as given.
     */
    @SuppressLint("CheckResult")
    public void createGroupWithUids(List<String> members, String name, String description, GroupLocation location, String maxMembersCount, int permissionType, String password, List<GroupLabel> labels, ResultCallback2<KwaiGroupCreateResponse> callback) {
        GroupRepository.get(mSubBiz).createGroup(members, name, description, location, maxMembersCount, permissionType, password, labels).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(response -> {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }, buildErrorConsumer(callback));
    }

    /**
     * Does nothing when no interceptor is set or groupInfo is null. Otherwise it lets the
     * interceptor modify groupInfo in place before the caller stores or uses it.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void dispatchGroupInfoPropertyInterceptor(KwaiGroupInfo groupInfo) {
        if (this.mGroupInfoPropertyInterceptor == null || this.mGroupInfoPropertyInterceptor == null || groupInfo == null) {
            return;
        }
        this.mGroupInfoPropertyInterceptor.intercept(groupInfo);
    }

    @SuppressLint("CheckResult")
    public void destroyGroup(@NonNull String groupId, SuccessCallback completionCallback) {
        // The repository emits a Boolean. The callback fires only for true, so an emitted false
        // produces neither onSuccess nor an error.
        GroupRepository.get(mSubBiz).destroyGroup(groupId).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(isSuccess -> {
            if (completionCallback != null && isSuccess) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void updateGroupName(@NonNull String groupId, @NonNull String newGroupName, SuccessCallback completionCallback) {
        // Like destroyGroup, the callback fires only when the emitted Boolean is true.
        GroupRepository.get(mSubBiz).updateGroupName(groupId, newGroupName).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(isSuccess -> {
            if (completionCallback != null && isSuccess) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void batchUpdateGroupInfo(@NonNull String groupId, String name, String description, GroupLocation location, String faceUrl, String maxMemberCount, SuccessCallback completionCallback) {
        // Passes each field straight to the repository. How null fields are treated is up to it;
        // the callback again needs a true result.
        GroupRepository.get(mSubBiz).batchUpdateGroupInfo(groupId, name, description, location, faceUrl, maxMemberCount).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(isSuccess -> {
            if (completionCallback != null && isSuccess) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void updateGroupAnnouncement(@NonNull String groupId, @NonNull String newGroupAnnouncement, boolean silence, boolean forceAll, SuccessCallback completionCallback) {
        // silence and forceAll are forwarded untouched. onSuccess needs the repository to emit
        // true.
        GroupRepository.get(mSubBiz).updateGroupAnnouncement(groupId, newGroupAnnouncement, silence, forceAll).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(isSuccess -> {
            if (completionCallback != null && isSuccess) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void updateGroupJoinNeedPermissionType(@NonNull String groupId, int permissionType, SuccessCallback completionCallback) {
        // Same Boolean-gated callback as the other repository-backed updates.
        GroupRepository.get(mSubBiz).updateGroupJoinNeedPermissionType(groupId, permissionType).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(isSuccess -> {
            if (completionCallback != null && isSuccess) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void joinGroup(@NonNull String groupId, String inviteCode, int joinWay, String remark, ResultCallback2<Integer> callback) {
        // The Integer the repository emits is handed to the callback as is, without interpretation
        // here.
        GroupRepository.get(mSubBiz).joinGroup(groupId, inviteCode, joinWay, remark).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(integer -> {
            if (callback != null) {
                callback.onSuccess(integer);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void updateGroupMemberNickName(@NonNull final String groupId, @NonNull final String nickName, final SuccessCallback completionCallback) {
        // The network call runs on the background thread because of subscribeOn. The doOnNext
        // writes also happen there, before observeOn moves the result to the main thread, so
        // onSuccess runs only after both rows are updated. An exception thrown by a database write
        // ends the chain in the error consumer instead.
        buildObservable(() -> GroupClient.get(mSubBiz).updateGroupMemberNickName(groupId, nickName), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // Updates the group row's own nickname copy; if the group is not stored locally
                // this step is skipped.
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setNickName(nickName);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
                // Finds the current user's member row by group, user id and app id, so that rows
                // for the same user under another app id are left alone.
                KwaiGroupMember groupMember = (KwaiGroupMember) DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                        .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId),
                                KwaiGroupMemberDao.Properties.UserId.eq(KwaiSignalManager.getInstance().getClientUserInfo().getUserId()),
                                KwaiGroupMemberDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId())).unique();
                if (groupMember != null) {
                    groupMember.setNickName(nickName);
                    DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().update(groupMember);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void updateGroupExtra(@NonNull final String groupId, @NonNull final String extra, final SuccessCallback completionCallback) {
        // On success, only the extra field of the stored group row is overwritten; no member rows
        // are touched.
        buildObservable(() -> GroupClient.get(mSubBiz).updateGroupExtra(groupId, extra), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setExtra(extra);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void setGroupMessageType(@NonNull final String groupId, final int messageType, final SuccessCallback completionCallback) {
        // Only messageType 2 maps to true. For example, 2 sends true, while 1 or 0 sends false, so
        // any value other than 2 clears the setting.
        buildObservable(() -> GroupClient.get(mSubBiz).setGroupMessageType(groupId, messageType == 2), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // The conversation's mute flag is changed in MessageClient before the group row,
                // using type 4, the same value removeGroupSession passes when it deletes the
                // session.
                MessageClient.get(mSubBiz).muteConversation(new ConversationInfo(4, groupId), 2 == messageType);
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    // Keeps the stored anti-disturbing flag equal to the boolean sent to the
                    // server above.
                    kwaiGroupInfo.setAntiDisturbing(2 == messageType);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void updateInvitePermission(@NonNull final String groupId, final int permissionType, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).updateInvitePermission(groupId, permissionType), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // The change goes to GroupCacheManager rather than a direct DAO update, so how it
                // reaches storage is decided there.
                GroupCacheManager.get(mSubBiz).updateInvitePermission(groupId, permissionType);
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void inviteUsers(@NonNull final String groupId, final List<String> members, final String reason, final ResultCallback2<Integer> callback) {
        // The callback receives the server's inviteStatus, or 0 when the response body is null. It
        // does not wait for the background member refresh below.
        buildObservable(() -> GroupClient.get(mSubBiz).inviteUsers(groupId, members, reason), callback).doOnNext(result -> {
            // On status 1 the cached member list is refreshed in the background.
            if (result.getResponse() != null && 1 == ((GroupInviteResponse) result.getResponse()).inviteStatus) {
                // TaskExecutor runs the refresh outside this chain, so its failures never reach
                // the callback. It may also finish after onSuccess has already been delivered.
                TaskExecutor.submit(() -> {
                    ImSendProtoResult<GroupMemberListResponse> memberListResult = GroupClient.get(mSubBiz).getMemberList(groupId);
                    if (memberListResult.getResponse() != null && ResultChecker.isSuccess(memberListResult)) {
                        List<KwaiGroupMember> groupMembers = GroupProtoConverter.toGroupMembers(memberListResult.getResponse().members, groupId);
                        // An empty or null converted list skips the write, so the stored members
                        // stay unchanged rather than being cleared.
                        if (groupMembers != null && groupMembers.size() > 0) {
                            DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().insertOrReplaceInTx(groupMembers);
                        }
                    }
                });
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (callback != null) {
                // For example, a response with inviteStatus 1 delivers 1; a successful result with
                // no response body delivers 0.
                callback.onSuccess(Integer.valueOf(result.getResponse() != null ? ((GroupInviteResponse) result.getResponse()).inviteStatus : 0));
            }
        }, buildErrorConsumer(callback));
    }

    /**
     * Plain acknowledgement with no local writes. Only buildObservable's success filter decides
     * whether onSuccess runs.
     */
    @SuppressLint("CheckResult")
    public void ackJoinGroup(@NonNull final String groupId, @NonNull final long requestId, final int ackType, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).ackJoinGroup(groupId, requestId, ackType), completionCallback)
                .subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    /**
     * Same as the shorter overload but also forwards rejectReason and silence; note that the
     * callback is not the last parameter here.
     */
    @SuppressLint("CheckResult")
    public void ackJoinGroup(@NonNull final String groupId, @NonNull final long requestId, final int ackType, final SuccessCallback completionCallback, final String rejectReason, final boolean silence) {
        buildObservable(() -> GroupClient.get(mSubBiz).ackJoinGroup(groupId, requestId, ackType, rejectReason, silence), completionCallback)
                .subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    /**
     * No local state changes after a successful cancel; the caller only learns that the server
     * accepted it.
     */
    @SuppressLint("CheckResult")
    public void cancelJoinGroup(@NonNull final String groupId, @NonNull final long requestId, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).cancelJoinGroup(groupId, requestId), completionCallback)
                .subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void getJoinRequestDetail(@NonNull final String groupId, final long requestId, ResultCallback2<KwaiGroupJoinRequestResponse> callback) {
        // The converter receives the requestId alongside the response body. Its return value is
        // what the callback gets, even if it is null.
        buildObservable(() -> GroupClient.get(mSubBiz).getJoinRequestDetail(groupId, requestId), callback)
                .map(result -> GroupProtoConverter.toJoinRequestResponse(requestId, result.getResponse()))
                .subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(response -> {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void getGroupJoinRequestList(@NonNull final String groupId, final String cursor, final int pageSize, final ListResultCallback<List<KwaiGroupJoinRequestResponse>> listCallback) {
        // The map step runs on the background thread. If the response body or its joinRequests
        // array is null, the cast or loop throws and the chain ends in the error consumer.
        buildObservable(() -> GroupClient.get(mSubBiz).getGroupJoinRequestList(groupId, cursor, pageSize), listCallback).map(result -> {
            // May be null or empty; this is turned into the cursor string and the end flag in the
            // subscriber below.
            String nextCursor = ((GroupJoinRequestListResponse) result.getResponse()).nextCursor;
            List<KwaiGroupJoinRequestResponse> joinRequests = new ArrayList<>();
            GroupJoinRequest[] joinRequestProtos = ((GroupJoinRequestListResponse) result.getResponse()).joinRequests;
            // Entries the converter maps to null are dropped. A page of 5 protos with one
            // unconvertible entry therefore yields 4 items.
            for (GroupJoinRequest joinRequestProto : joinRequestProtos) {
                KwaiGroupJoinRequestResponse joinRequest = GroupProtoConverter.toJoinRequestResponse(groupId, joinRequestProto);
                if (joinRequest != null) {
                    joinRequests.add(joinRequest);
                }
            }
            return new Pair<>(nextCursor, joinRequests);
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(requestListPair -> {
            // The cursor is passed as "" when absent, and the third argument is true exactly when
            // it was null or empty. For example, null gives ("", true) and "abc" gives ("abc",
            // false).
            if (listCallback != null && requestListPair != null) {
                listCallback.onSuccess(requestListPair.second, StringUtils.nullToEmpty((String) requestListPair.first),
                        StringUtils.isEmpty((CharSequence) requestListPair.first));
            }
        }, buildErrorConsumer(listCallback));
    }

    @SuppressLint("CheckResult")
    public void kickMembers(@NonNull final String groupId, @Size(min = 1) final List<String> kickIds, final boolean silence, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).kickMembers(groupId, kickIds, silence), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // Only members of kickIds already stored for this group are found. Ids with no
                // local row are not created.
                List<KwaiGroupMember> groupMembers = DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                        .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId),
                                KwaiGroupMemberDao.Properties.UserId.in(kickIds)).list();
                for (KwaiGroupMember groupMember : groupMembers) {
                    if (groupMember != null) {
                        // Kicked rows are marked with status 3, while quitGroup marks the current
                        // user with 2. The rows are kept, so later full reads of the member table
                        // still return them.
                        groupMember.setStatus(3);
                    }
                }
                // A single transactional update for all matched rows; with no matches it updates
                // nothing.
                DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().updateInTx(groupMembers);
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void quitGroup(@NonNull final String groupId, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).quitGroup(groupId), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // Marks the group row's member status as 2 so local reads reflect that the user
                // left. The row itself is not deleted.
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setMemberStatus(2);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
                // Unlike updateGroupMemberNickName, this lookup filters on group and user id only,
                // without the app id.
                KwaiGroupMember groupMember = (KwaiGroupMember) DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                        .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId),
                                KwaiGroupMemberDao.Properties.UserId.eq(KwaiSignalManager.getInstance().getClientUserInfo().getUserId())).unique();
                if (groupMember != null) {
                    groupMember.setStatus(2);
                    DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().update(groupMember);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    /**
     * Fire-and-forget with no callback. It deletes the local session on AsyncExecutor, using the
     * same 4 that setGroupMessageType passes to ConversationInfo.
     */
    public void removeGroupSession(@NonNull final String groupId) {
        // The call returns before the delete runs, so a session read made right after it can still
        // find the row. Failures are not reported to anyone.
        TaskExecutor.submit(() -> SessionDbManager.get(mSubBiz).deleteSession(groupId, 4));
    }

    @SuppressLint("CheckResult")
    public void getMemberList(@NonNull final String groupId, final ResultCallback2<List<KwaiGroupMember>> callback) {
        // Bypasses buildObservable, so a failed result is not dropped. Instead it becomes an error
        // carrying local data, while the timeout still applies.
        Observable.fromCallable(() -> GroupClient.get(mSubBiz).getMemberList(groupId))
                .timeout(10000L, TimeUnit.MILLISECONDS).flatMap(groupMemberListResult -> {
            // Both a non-null body and a success check are required before anything is written.
            if (groupMemberListResult.getResponse() != null && ResultChecker.isSuccess(groupMemberListResult)) {
                List<KwaiGroupMember> groupMemberList = GroupProtoConverter.toGroupMembers(((GroupMemberListResponse) groupMemberListResult.getResponse()).members, groupId);
                DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().insertOrReplaceInTx(groupMemberList);
                // Returns a fresh read of every stored row for the group, not just the server
                // list. Rows written earlier, such as members marked kicked, are included.
                return Observable.just(DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                        .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId)).list());
            }
            // On failure the FailureException carries the server's code and message plus the
            // current local member list through setValue. An error handler can therefore still
            // show cached members.
            return Observable.error(new FailureException(groupMemberListResult.getErrorCode(), groupMemberListResult.getErrorMessage())
                    .setValue(DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                            .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId)).list()));
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(members -> {
            if (callback != null) {
                callback.onSuccess(members);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void getGroupMemberInfoByUid(@NonNull final String groupId, @NonNull final String uid, final ResultCallback2<KwaiGroupMember> callback) {
        // Server data wins when the call succeeds and includes a member. Otherwise the locally
        // stored row is returned, and an error is raised only when neither exists.
        Observable.fromCallable(() -> GroupClient.get(mSubBiz).getGroupMemberInfoByUid(groupId, uid))
                .timeout(10000L, TimeUnit.MILLISECONDS).flatMap(result -> {
            // A successful response whose member field is null is treated like a failure and falls
            // through to the cache lookup.
            if (result.getResponse() != null && ResultChecker.isSuccess(result) && ((GroupMemberGetResponse) result.getResponse()).member != null) {
                // An existing row is updated field by field, so any columns not listed below keep
                // their stored values.
                KwaiGroupMember groupMember = (KwaiGroupMember) DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                        .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId),
                                KwaiGroupMemberDao.Properties.UserId.eq(uid),
                                KwaiGroupMemberDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId())).unique();
                if (groupMember != null) {
                    groupMember.setAntiDisturbing(((GroupMemberGetResponse) result.getResponse()).member.antiDisturbing);
                    groupMember.setSilenceDeadline(((GroupMemberGetResponse) result.getResponse()).member.silenceDeadline);
                    groupMember.setCreateTime(((GroupMemberGetResponse) result.getResponse()).member.createTime);
                    groupMember.setInvitedUserId(String.valueOf(((GroupMemberGetResponse) result.getResponse()).member.invitedUserId));
                    groupMember.setJoinTime(((GroupMemberGetResponse) result.getResponse()).member.joinTime);
                    groupMember.setNickName(((GroupMemberGetResponse) result.getResponse()).member.nickName);
                    groupMember.setRole(((GroupMemberGetResponse) result.getResponse()).member.role);
                    groupMember.setStatus(((GroupMemberGetResponse) result.getResponse()).member.status);
                    groupMember.setUpdateTime(((GroupMemberGetResponse) result.getResponse()).member.updateTime);
                    DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().update(groupMember);
                } else {
                    // No local row yet, so a new one is built from the proto. insertOrReplace
                    // overwrites any row with the same key.
                    groupMember = GroupProtoConverter.toGroupMember(groupId, ((GroupMemberGetResponse) result.getResponse()).member);
                    DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().insertOrReplace(groupMember);
                }
                return Observable.just(groupMember);
            }
            // The fallback uses the same group, uid and app id filter as the success path, so it
            // returns the row that a successful call would have updated.
            KwaiGroupMember cachedMember = (KwaiGroupMember) DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                    .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupId),
                            KwaiGroupMemberDao.Properties.UserId.eq(uid),
                            KwaiGroupMemberDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId())).unique();
            if (cachedMember == null) {
                // Code -200 with an empty message signals that neither the server nor the cache
                // had the member.
                return Observable.error(new FailureException(-200, ""));
            }
            return Observable.just(cachedMember);
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(groupMember -> {
            if (callback != null) {
                callback.onSuccess(groupMember);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void getUserGroupList(final ResultCallback2<List<KwaiGroupGeneralInfo>> callback) {
        // The result is always built from the database. A server failure still yields the
        // previously stored groups instead of an error, provided the local reads succeed.
        Observable.fromCallable(() -> GroupClient.get(mSubBiz).getUserGroupList())
                .timeout(10000L, TimeUnit.MILLISECONDS).flatMap(result -> {
            // Only after a successful response are the server groups and members saved and the
            // sync offset advanced.
            if (ResultChecker.isSuccess(result) && result.getResponse() != null) {
                List<KwaiGroupGeneralInfo> generalInfos = GroupProtoConverter.toGroupGeneralInfos(((UserGroupListResponse) result.getResponse()).groups);
                List<KwaiGroupInfo> groupInfos = new ArrayList<>();
                List<KwaiGroupMember> groupMembers = new ArrayList<>();
                for (KwaiGroupGeneralInfo generalInfo : generalInfos) {
                    if (generalInfo != null) {
                        KwaiGroupInfo groupInfo = generalInfo.getGroupInfo();
                        if (groupInfo != null) {
                            // The interceptor edits each group before saving, so its changes are
                            // what gets stored and later read back.
                            dispatchGroupInfoPropertyInterceptor(groupInfo);
                            groupInfos.add(groupInfo);
                        }
                        groupMembers.addAll(generalInfo.getGroupMembers());
                    }
                }
                // Saves run in order: groups, then members, then the offset. A throw stops the
                // later steps, is only logged, and the chain continues to the database read.
                try {
                    GroupCacheManager.get(mSubBiz).saveGroupInfos(groupInfos);
                    GroupCacheManager.get(mSubBiz).saveGroupMembers(groupMembers);
                    // The offset is stored last, so it advances only if both saves above completed
                    // without throwing.
                    GroupSyncTimeUtil.saveSyncOffset(mSubBiz, ((UserGroupListResponse) result.getResponse()).syncCookie.syncOffset);
                } catch (Throwable e) {
                    MyLog.e(TAG, e);
                }
            }
            // Reads groups with a non-null id for the current app id; rows stored under other app
            // ids are excluded.
            List<KwaiGroupInfo> dbGroupInfos = DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                    .where(KwaiGroupInfoDao.Properties.GroupId.isNotNull(),
                            KwaiGroupInfoDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId()))
                    .list();
            List<KwaiGroupGeneralInfo> userGroupList = new ArrayList<>();
            if (dbGroupInfos != null && dbGroupInfos.size() > 0) {
                for (KwaiGroupInfo groupInfo : dbGroupInfos) {
                    if (groupInfo != null) {
                        KwaiGroupGeneralInfo groupGeneralInfo = new KwaiGroupGeneralInfo(groupInfo);
                        // Members are matched on both group id and the group row's app id, one
                        // query per group. N groups cost N+1 queries.
                        groupGeneralInfo.setGroupMembers(DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                                .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupInfo.getGroupId()),
                                        KwaiGroupMemberDao.Properties.AppId.eq(groupInfo.getAppId())).list());
                        userGroupList.add(groupGeneralInfo);
                    }
                }
            }
            // An empty database yields an empty list rather than an error.
            return Observable.just(userGroupList);
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(data -> {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void getDBGroupList(final ResultCallback2<List<KwaiGroupGeneralInfo>> callback) {
        // Local-only counterpart of getUserGroupList: same query and assembly, with no network
        // call and no timeout.
        Observable.fromCallable(() -> DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                .where(KwaiGroupInfoDao.Properties.GroupId.isNotNull(),
                        KwaiGroupInfoDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId()))
                .list()).flatMap(groupInfos -> {
            List<KwaiGroupGeneralInfo> dBGroupList = new ArrayList<>();
            if (groupInfos != null && groupInfos.size() > 0) {
                for (KwaiGroupInfo groupInfo : groupInfos) {
                    if (groupInfo != null) {
                        KwaiGroupGeneralInfo groupGeneralInfo = new KwaiGroupGeneralInfo(groupInfo);
                        groupGeneralInfo.setGroupMembers(DatabaseManager.get(mSubBiz).getKwaiGroupMemberDao().queryBuilder()
                                .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupInfo.getGroupId()),
                                        KwaiGroupMemberDao.Properties.AppId.eq(groupInfo.getAppId())).list());
                        dBGroupList.add(groupGeneralInfo);
                    }
                }
            }
            return Observable.just(dBGroupList);
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(data -> {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }, buildErrorConsumer(callback));
    }

    @SuppressLint("CheckResult")
    public void syncUserGroup(final SuccessCallback completionCallback) {
        // The true flag is passed to the repository as is. The emitted value is ignored apart from
        // logging, so any emission counts as success.
        GroupRepository.get(mSubBiz).syncUserGroup(true).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            MyLog.v(TAG, "syncUserGroup end");
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void getGroupInfoById(List<String> groupIdList, boolean updateMembers, final ResultCallback2<List<KwaiGroupGeneralInfo>> callback) {
        // Only null is rejected, synchronously on the caller's thread with code 1004. An empty
        // list still goes to the repository.
        if (groupIdList == null) {
            if (callback != null) {
                callback.onError(1004, "groupIds is empty");
            }
            return;
        }
        // updateMembers is forwarded unchanged; how far members are refreshed is left to the
        // repository.
        GroupRepository.get(mSubBiz).getGroupInfoById(groupIdList, updateMembers).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(data -> {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }, buildErrorConsumer(callback));
    }

    /**
     * Splits list into consecutive pieces of at most chunkSize, each copied into its own ArrayList
     * so it no longer depends on the source list. For example, five ids with chunkSize 2 give
     * [a,b], [c,d], [e]. An empty list gives an empty result.
     */
    public static List<List<String>> getChunkList(List<String> list, int chunkSize) {
        ArrayList arrayList = new ArrayList();
        // chunkSize must be positive: 0 never advances i and the loop does not end. A negative
        // value makes subList throw on the first pass.
        for (int i = 0; i < list.size(); i += chunkSize) {
            // Math.min trims the last chunk. With size 5 and i = 4, it takes subList(4, 5).
            arrayList.add(new ArrayList(list.subList(i, Math.min(i + chunkSize, list.size()))));
        }
        return arrayList;
    }

    @SuppressLint("CheckResult")
    public void muteAllAndWhiteList(@NonNull final String groupId, final List<String> nowMuteIsIdList, final SuccessCallback completionCallback) {
        // Sends true with the given id list, and on success stores the same flag and list in the
        // group cache.
        buildObservable(() -> GroupClient.get(mSubBiz).muteAllAndWhiteList(groupId, true, nowMuteIsIdList), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                GroupCacheManager.get(mSubBiz).updateMuteAll(groupId, true, nowMuteIsIdList);
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void unMuteAllAndBlackList(@NonNull final String groupId, final List<String> unMuteIdList, final SuccessCallback completionCallback) {
        // Mirror of muteAllAndWhiteList with false: the server and the cache receive the same flag
        // and id list.
        buildObservable(() -> GroupClient.get(mSubBiz).unMuteAllAndBlackList(groupId, false, unMuteIdList), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                GroupCacheManager.get(mSubBiz).updateMuteAll(groupId, false, unMuteIdList);
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void muteGroupMember(final boolean mute, @NonNull final String groupId, @NonNull final String userId, final long deadline, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).muteGroupMember(mute, groupId, userId, deadline), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                // The cache is updated with the same mute flag and deadline that were sent, so no
                // re-fetch is needed to see the new state.
                GroupCacheManager.get(mSubBiz).updateMemberMute(userId, groupId, mute, deadline);
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void transferGroupAdministrator(@NonNull final String groupId, final String newAdministratorId, final SuccessCallback completionCallback) {
        // On success, only the stored master id changes locally; the old and new administrators'
        // member rows are not updated here.
        buildObservable(() -> GroupClient.get(mSubBiz).transferGroupAdministrator(groupId, newAdministratorId), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setMasterId(newAdministratorId);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void setGroupManager(@NonNull final String groupId, final int type, @NonNull final List<String> uidList, final SuccessCallback completionCallback) {
        buildObservable(() -> GroupClient.get(mSubBiz).managerSetting(groupId, type, uidList), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    // An empty uidList leaves the stored manager ids as they were, yet the row is
                    // still written back below. The type argument is not used locally.
                    if (!CollectionUtils.isEmpty((Collection) uidList)) {
                        kwaiGroupInfo.setManagerId(uidList);
                    }
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void onlyAdministratorRemindAll(@NonNull final String groupId, final boolean onlyAdministratorSendAllRemind, final SuccessCallback completionCallback) {
        // The stored flag is set to the requested value after the server accepts it.
        buildObservable(() -> GroupClient.get(mSubBiz).onlyAdministratorRemindAll(groupId, onlyAdministratorSendAllRemind), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setOnlyAdminRemindAll(onlyAdministratorSendAllRemind);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    @SuppressLint("CheckResult")
    public void onlyAdministratorUpdateGroupSetting(@NonNull final String groupId, final boolean onlyAdministratorUpdateGroupSetting, final SuccessCallback completionCallback) {
        // Same pattern as onlyAdministratorRemindAll, but for the update-setting flag.
        buildObservable(() -> GroupClient.get(mSubBiz).onlyAdministratorUpdateGroupSetting(groupId, onlyAdministratorUpdateGroupSetting), completionCallback).doOnNext(result -> {
            if (ResultChecker.isSuccess(result)) {
                KwaiGroupInfo kwaiGroupInfo = (KwaiGroupInfo) DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().queryBuilder()
                        .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
                if (kwaiGroupInfo != null) {
                    kwaiGroupInfo.setOnlyAdminUpdateSetting(onlyAdministratorUpdateGroupSetting);
                    DatabaseManager.get(mSubBiz).getKwaiGroupInfoDao().update(kwaiGroupInfo);
                }
            }
        }).subscribeOn(ThreadSchedulers.BACKGROUND).observeOn(ThreadSchedulers.MAIN_THREAD).subscribe(result -> {
            if (completionCallback != null) {
                completionCallback.onSuccess();
            }
        }, buildErrorConsumer(completionCallback));
    }

    /**
     * Replaces any previous interceptor; passing null turns interception off.
     */
    public void setKwaiGroupInfoPropertyInterceptor(GroupInfoPropertyInterceptor interceptor) {
        this.mGroupInfoPropertyInterceptor = interceptor;
    }

    // Lets only successful results through; failures are reported to the callback and dropped.
    private <T> Observable<ImSendProtoResult<T>> buildObservable(Callable<ImSendProtoResult<T>> callable, boolean shouldSendRequestWithTimeout, final ErrorCallback errorCallback) {
        // fromCallable runs the request on whichever thread subscribes, which is the background
        // scheduler in the callers here. A timeout there ends in a TimeoutException sent to the
        // error consumer, not to errorCallback.
        Observable<ImSendProtoResult<T>> observable = Observable.fromCallable(callable);
        if (shouldSendRequestWithTimeout) {
            observable = observable.timeout(10000L, TimeUnit.MILLISECONDS);
        }
        // The filter runs before observeOn, so errorCallback is invoked on the background thread,
        // not on the main thread. When a result is dropped, the stream completes without a value
        // and no onSuccess follows.
        return observable.filter(result -> {
            if (ResultChecker.isSuccess(result)) {
                return true;
            }
            // A null result is reported as 1007; any other failure forwards the server's own code
            // and message.
            if (errorCallback != null) {
                if (result == null) {
                    errorCallback.onError(1007, "ImSendProtoResult is empty");
                } else {
                    errorCallback.onError(result.getErrorCode(), result.getErrorMessage());
                }
            }
            return false;
        });
    }

    /**
     * Every GroupClient call in this class uses this overload, so all of them get the 10-second
     * timeout.
     */
    private <T> Observable<ImSendProtoResult<T>> buildObservable(Callable<ImSendProtoResult<T>> callable, ErrorCallback errorCallback) {
        return buildObservable(callable, true, errorCallback);
    }
}
