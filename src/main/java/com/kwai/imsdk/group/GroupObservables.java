/*
 * Wraps the group-chat server calls (create, dismiss, rename, batch edit, announcement, join
 * permission, join, fetch by id, list sync) as RxJava Observables, with one instance per business
 * id handed out by a dispatcher. Most public methods follow one path: buildObservable runs a
 * GroupClient request for this bizId, then a flatMap step mirrors the change into the local group
 * tables through DbManager and emits a result, all subscribed on the worker scheduler. Group
 * creation instead queues its DB writes on a lazily built single-thread executor, so the result is
 * emitted without waiting for storage. Fetch and sync bulk-insert the server results, and fetch
 * then re-reads the groups from the DB. Group info passed to cacheGroupInfo reaches the cache
 * callback only while that field is non-null.
 */
package com.kwai.imsdk.group;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;

import com.kuaishou.proto.im.group.nano.CreateGroupResponse;
import com.kuaishou.proto.im.group.nano.DestroyGroupResponse;
import com.kuaishou.proto.im.group.nano.GroupSettingResponse;
import com.kuaishou.proto.im.group.nano.JoinGroupResponse;
import com.kuaishou.proto.im.group.nano.UserGroupByIdResponse;
import com.kuaishou.proto.im.group.nano.UserGroupListResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.FunctionOperationObservable;
import com.kwai.imsdk.internal.biz.GroupBiz;
import com.kwai.imsdk.internal.client.GroupClient;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.db.GroupLocation;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.db.KwaiGroupMemberDao;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;
import com.kwai.imsdk.internal.storage.DbManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.internal.util.SyncOffsetStore;
import com.kwai.imsdk.internal.utils.GroupConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 群相关接口的 Observable 封装，每个 bizId 对应一个实例
 */
public class GroupObservables extends FunctionOperationObservable {

    /**
     * getInstance delegates to this dispatcher, and create builds a new instance for whatever
     * bizId the dispatcher asks for.
     */
    private static final BizDispatcher<GroupObservables> dispatcher = new BizDispatcher<GroupObservables>() {
        @Override
        protected GroupObservables create(String bizId) {
            return new GroupObservables(bizId);
        }
    };
    /**
     * Passed to every GroupClient.get, GroupBiz.getInstance and DbManager.getInstance call, so
     * each request and DB access is scoped to this business id.
     */
    private final String bizId;
    /**
     * Stays null until getExecutor first runs, which happens only when a created group is queued
     * for storage.
     */
    private ThreadPoolExecutor executor;

    /**
     * Private, so callers must go through getInstance and the dispatcher.
     */
    private GroupObservables(String bizId) {
        this.bizId = bizId;
    }

    public static GroupObservables getInstance(String bizId) {
        return dispatcher.get(bizId);
    }


    /**
     * The first argument receives the userIds list passed to createGroup and is forwarded
     * unchanged with the group name.
     */
    private ImResult<CreateGroupResponse> requestCreateGroup(List<String> groupAssistantStates, String groupName) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.createGroupWithUids(groupAssistantStates, groupName);
    }

    /**
     * 创建群聊
     * 使用异步方式执行创群API请求，群信息及成员在单独线程中写入DB
     */
    public Observable<KwaiGroupCreateResponse> createGroup(
            final List<String> userIds, final String groupName) {
        // The request runs inside buildObservable, and buildCreateResult turns each emitted
        // response into the result; subscribeOn puts both the network call and the parsing on the
        // worker scheduler.
        return buildObservable(() -> requestCreateGroup(userIds, groupName))
                .flatMap(this::buildCreateResult)
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * The result carries the server's groupId plus the parsed group info and members, and
     * cacheGroupInfo is called before anything is stored. Because the DB insert is only queued
     * through runAsync, a subscriber can receive the result before the group exists locally, and a
     * DB query made right after may not find it yet.
     */
    private ObservableSource buildCreateResult(ImResult response) throws Exception {
        KwaiGroupCreateResponse result = new KwaiGroupCreateResponse(((CreateGroupResponse)response.getResponse()).groupId);
        final KwaiGroupInfo kwaiGroupInfo = GroupBiz.getInstance(bizId).parseGroupInfo((CreateGroupResponse)response.getResponse());
        cacheGroupInfo(kwaiGroupInfo);
        final List<KwaiGroupMember> createGroupMembers = GroupBiz.getInstance(bizId).buildGroupMembers(((CreateGroupResponse)response.getResponse()).groupId, ((CreateGroupResponse)response.getResponse()).members);
        result.setGroupInfo(kwaiGroupInfo);
        result.setMemberList(createGroupMembers);
        // The executor has one thread and an unbounded queue, so writes from several creates run
        // one at a time in the order they were queued.
        runAsync(() -> saveGroup(kwaiGroupInfo, createGroupMembers));
        return Observable.just(result);
    }

    /**
     * Group info is inserted first. An exception from that insert is not caught here and skips the
     * member insert, while a failure in the member insert is only logged, so the group row can
     * remain without its members.
     */
    private void saveGroup(KwaiGroupInfo kwaiGroupInfo, List<KwaiGroupMember> createGroupMembers) {
        GroupBiz.getInstance(bizId).insertGroupInfo(kwaiGroupInfo);
        try {
            GroupBiz.getInstance(bizId).bulkInsertGroupMembers(createGroupMembers);
        } catch (Throwable e) {
            MyLog.e("KwaiGroupObservables", e);
        }
    }

    /**
     * Same request as requestCreateGroup, additionally forwarding icon, location, address, privacy
     * type, tag and labels to the client in that order.
     */
    private ImResult<CreateGroupResponse> requestCreateGroupWithDetails(List<String> groupAssistantStates, String groupName, String iconUrl, GroupLocation location,
                                                      String address, int privacyType, String tag, List<GroupLabel> groupLabel) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.createGroupWithUids(groupAssistantStates, groupName,iconUrl,location,address,privacyType,tag, groupLabel);
    }

    /**
     * 创建群聊（带详细资料）
     * 使用异步方式执行创群API请求，群信息及成员在单独线程中写入DB
     */
    public Observable<KwaiGroupCreateResponse> createGroupWithDetails(
            final List<String> userIds, final String groupName,
            final String iconUrl, final GroupLocation location,
            final String address, final int privacyType, final String tag, final List<GroupLabel> groupLabel) {
        // Same pipeline as createGroup. Only the request differs; the parsing and queued storage
        // come from buildCreateResultWithDetails.
        return buildObservable(() -> requestCreateGroupWithDetails(userIds, groupName, iconUrl, location, address, privacyType, tag, groupLabel))
                .flatMap(this::buildCreateResultWithDetails)
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Same steps as buildCreateResult: build the result from the groupId, cache the parsed info,
     * attach the members, and queue the DB writes through persistGroup.
     */
    private ObservableSource buildCreateResultWithDetails(ImResult response) throws Exception {
        KwaiGroupCreateResponse result = new KwaiGroupCreateResponse(((CreateGroupResponse)response.getResponse()).groupId);
        final KwaiGroupInfo kwaiGroupInfo = GroupBiz.getInstance(bizId).parseGroupInfo((CreateGroupResponse)response.getResponse());
        cacheGroupInfo(kwaiGroupInfo);
        final List<KwaiGroupMember> createGroupMembers = GroupBiz.getInstance(bizId).buildGroupMembers(((CreateGroupResponse)response.getResponse()).groupId, ((CreateGroupResponse)response.getResponse()).members);
        result.setGroupInfo(kwaiGroupInfo);
        result.setMemberList(createGroupMembers);
        runAsync(() -> persistGroup(kwaiGroupInfo, createGroupMembers));
        return Observable.just(result);
    }

    /**
     * Same write order and error handling as saveGroup: an info insert failure propagates, and a
     * member insert failure is logged.
     */
    private void persistGroup(KwaiGroupInfo kwaiGroupInfo, List<KwaiGroupMember> createGroupMembers) {
        GroupBiz.getInstance(bizId).insertGroupInfo(kwaiGroupInfo);

        try {
            GroupBiz.getInstance(bizId).bulkInsertGroupMembers(createGroupMembers);
        } catch (Throwable e) {
            MyLog.e("KwaiGroupObservables", e);
        }
    }

    /**
     * Sends the dismiss request for this groupId through the client of this bizId.
     */
    private ImResult<DestroyGroupResponse> requestDestroyGroup(@NonNull String groupId) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.destroyGroup(groupId);
    }

    /**
     * 解散群聊
     */
    public Observable<Boolean> destroyGroup2(@NonNull String groupId) {
        // markGroupDismissed runs for each response buildObservable emits. It emits true whether
        // or not a local row existed, so the value reports that the request went through, not that
        // local state changed.
        return buildObservable(() -> requestDestroyGroup(groupId))
                .flatMap(response -> markGroupDismissed(groupId, response))
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    private ObservableSource markGroupDismissed(@NonNull String groupId, ImResult response) throws Exception {
        // greenDAO's unique() returns null when no row matches, which the null check below
        // handles.
        KwaiGroupInfo kwaiGroupInfo = DbManager.getInstance(bizId).getGroupInfoDao().queryBuilder().where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
        if (kwaiGroupInfo != null) {
            // Sets member status to 2 and writes the row back. Groups not stored locally are left
            // untouched.
            kwaiGroupInfo.setMemberStatus(2);
            DbManager.getInstance(bizId).getGroupInfoDao().update(kwaiGroupInfo);
        }
        return Observable.just(true);
    }

    private ImResult<GroupSettingResponse> requestUpdateGroupName(@NonNull String groupId, @NonNull String name) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.updateGroupName(groupId, name);
    }

    /**
     * 修改群名称
     */
    public Observable<Boolean> updateGroupName2(
            @NonNull String groupId, @NonNull String name) {
        // applyGroupName mirrors the new name into the local row after the server call.
        return buildObservable(() -> requestUpdateGroupName(groupId, name))
                .flatMap(response -> applyGroupName(groupId, name, response))
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Only an existing local row is passed to cacheGroupInfo and renamed; a missing row is skipped
     * and true is still emitted.
     */
    private ObservableSource applyGroupName(@NonNull String groupId, @NonNull String name, ImResult response) throws Exception {
        KwaiGroupInfo kwaiGroupInfo = DbManager.getInstance(bizId).getGroupInfoDao().queryBuilder().where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
        if (kwaiGroupInfo != null) {
            cacheGroupInfo(kwaiGroupInfo);
            kwaiGroupInfo.setGroupName(name);
            DbManager.getInstance(bizId).getGroupInfoDao().update(kwaiGroupInfo);
        }
        return Observable.just(true);
    }

    private ImResult<GroupSettingResponse> requestBatchUpdateGroupInfo(@NonNull String groupId, String name, String iconUrl, GroupLocation location, String tag, String description) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.batchUpdateGroupInfo(groupId, name, iconUrl, location, tag, description);
    }

    /**
     * 批量修改群资料，为 null 的字段不修改
     *
     * @param groupId 群ID
     * @param name 群名称
     * @param iconUrl 群头像地址
     * @param location 群地址
     * @param tag 群标签
     * @param description 群简介
     */
    public Observable<Boolean> batchUpdateGroupInfo2(
            @NonNull String groupId, String name, String iconUrl, GroupLocation location, String tag, String description) {
        // applyGroupInfoUpdate takes tag before location, while the request takes location before
        // tag, so keep the argument order straight when editing either call.
        return buildObservable(() -> requestBatchUpdateGroupInfo(groupId, name, iconUrl, location, tag, description))
                .flatMap(response -> applyGroupInfoUpdate(groupId, name, iconUrl, tag, location, description, response))
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Mirrors the partial update locally: each non-null argument overwrites its field and null
     * ones keep the stored value. For example, name "A" with every other argument null changes
     * only the group name. The description argument is stored as the introduction, unlike the
     * announcement, which goes to the description field.
     */
    private ObservableSource applyGroupInfoUpdate(@NonNull String groupId, String name, String iconUrl, String tag, GroupLocation location, String description, ImResult response) throws Exception {
        KwaiGroupInfo kwaiGroupInfo = DbManager.getInstance(bizId).getGroupInfoDao().queryBuilder().where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
        if (kwaiGroupInfo != null) {
            if (name != null) {
                kwaiGroupInfo.setGroupName(name);
            }
            if (iconUrl != null) {
                kwaiGroupInfo.setGroupHeadUrl(iconUrl);
            }
            if (tag != null) {
                kwaiGroupInfo.setTag(tag);
            }
            if (location != null) {
                kwaiGroupInfo.setLocation(location);
            }
            if (description != null) {
                kwaiGroupInfo.setIntroduction(description);
            }
            // The row is written back whenever it exists, even if every optional argument was null
            // and nothing changed.
            DbManager.getInstance(bizId).getGroupInfoDao().update(kwaiGroupInfo);
        }
        return Observable.just(true);
    }

    private ImResult<GroupSettingResponse> requestUpdateAnnouncement(@NonNull String groupId, @NonNull String description, boolean sendNotice, boolean force) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.updateGroupAnnouncement(groupId, description, sendNotice, force);
    }

    /**
     * 修改群公告
     */
    public Observable<Boolean> updateGroupAnnouncement2(
            @NonNull String groupId, @NonNull String description, boolean sendNotice, boolean force) {
        // sendNotice and force are sent only to the server; the local step stores just the
        // announcement text.
        return buildObservable(() -> requestUpdateAnnouncement(groupId, description, sendNotice, force))
                .flatMap(response -> applyGroupAnnouncement(groupId, description, response))
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    private ObservableSource applyGroupAnnouncement(@NonNull String groupId, @NonNull String description, ImResult response) throws Exception {
        KwaiGroupInfo kwaiGroupInfo = DbManager.getInstance(bizId).getGroupInfoDao().queryBuilder().where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
        if (kwaiGroupInfo != null) {
            // The announcement text is kept in the description field of the local group row.
            kwaiGroupInfo.setDescription(description);
            DbManager.getInstance(bizId).getGroupInfoDao().update(kwaiGroupInfo);
        }
        return Observable.just(true);
    }

    private ImResult<GroupSettingResponse> requestUpdateJoinPermission(@NonNull String groupId, int joinNeedPermissionType) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.updateGroupJoinNeedPermissionType(groupId, joinNeedPermissionType);
    }

    /**
     * 修改加群权限
     */
    public Observable<Boolean> updateJoinPermission(@NonNull String groupId, int joinNeedPermissionType) {
        // After the request, applyJoinPermission stores the same permission type locally.
        return buildObservable(() -> requestUpdateJoinPermission(groupId, joinNeedPermissionType))
                .flatMap(response -> applyJoinPermission(groupId, joinNeedPermissionType, response))
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Copies joinNeedPermissionType into the row's join permission field when the group is stored
     * locally; otherwise it only emits true.
     */
    private ObservableSource applyJoinPermission(@NonNull String groupId, int joinNeedPermissionType, ImResult response) throws Exception {
        KwaiGroupInfo kwaiGroupInfo = DbManager.getInstance(bizId).getGroupInfoDao().queryBuilder()
                .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId))
                .unique();
        if (kwaiGroupInfo != null) {
            kwaiGroupInfo.setJoinPermission(joinNeedPermissionType);
            DbManager.getInstance(bizId).getGroupInfoDao().update(kwaiGroupInfo);
        }
        return Observable.just(true);
    }

    private ImResult<JoinGroupResponse> requestJoinGroup(@NonNull String groupId, String reason, int type, String token) throws Exception {
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.joinGroup(groupId, reason, type, token);
    }

    /**
     * 加入群聊，返回服务器给出的加群状态，无响应时为 0
     */
    public Observable<Integer> joinGroup2(@NonNull String groupId, String token, int type, String reason) {
        // The response is mapped to its status by extractJoinResult, on the worker scheduler like
        // the other calls.
        return buildObservable(() -> requestJoinGroup(groupId, token, type, reason))
                .flatMap(GroupObservables::extractJoinResult)
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Emits the response's status field, or 0 when the response body is null.
     */
    private static ObservableSource extractJoinResult(ImResult response) throws Exception {
        return Observable.just((response.getResponse() != null) ? ((JoinGroupResponse)response.getResponse()).status : 0);
    }

    /**
     * blockingFirst blocks the calling thread until getGroupGeneralInfoList emits its single list,
     * so this must only run off the main thread, as the fromCallable below on the worker scheduler
     * does.
     */
    private List<KwaiGroupGeneralInfo> queryGroupsBlocking(List<String> groupIds) throws Exception {
        return getGroupGeneralInfoList(groupIds).blockingFirst();
    }

    /**
     * 批量获取群信息(包括成员),forceFetchFromServer参数设置是否强制从服务器拉取
     * 如果forceFetchFromServer为true，则从服务器拉取群信息（包括群成员信息）并保存到本地
     * 如果forceFetchFromServer为false，则只返回本地群信息
     */
    public Observable<List<KwaiGroupGeneralInfo>> getGroupGeneralInfo(final List<String> groupIds, boolean forceFetchFromServer) {
        // The forced path fetches from the server, stores the results and then re-reads them from
        // the DB. The local path reads the DB only and sends no request.
        if (forceFetchFromServer) {
            return Observable.fromCallable(() -> queryGroupsBlocking(groupIds))
                    .subscribeOn(ThreadSchedulers.WORKER);//从服务器获取群的基本信息及成员信息
        } else {
            return queryLocalGroupGeneralInfo(groupIds)
                    .subscribeOn(ThreadSchedulers.WORKER);
        }
    }

    /**
     * Has no subscribeOn of its own, so the network and DB work in fetchGroupsByIdChunks runs on
     * the subscribing thread. An empty id list emits an empty list without any request.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @WorkerThread
    public Observable<List<KwaiGroupGeneralInfo>> getGroupGeneralInfoList(@NonNull final List<String> groupIds) {
        if (CollectionUtils.isEmpty(groupIds)) {
            return Observable.just(Collections.EMPTY_LIST);
        }
        return Observable.just(groupIds)
                .map(list -> partitionGroupIds(groupIds, list))
                .flatMap(list -> fetchGroupsByIdChunks(groupIds, list));
    }

    /**
     * Splits groupIds into chunks of at most 20 ids, each sent in a separate server request.
     */
    private static List partitionGroupIds(@NonNull List groupIds, List groupIds1) throws Exception {
        return partition(groupIds, 20);
    }

    /**
     * Makes one getUserGroupById call per chunk. Chunks whose response fails ResultChecker or has
     * no body are skipped, and the remaining chunks still proceed. Everything collected is then
     * inserted in two bulk calls, and insert errors are only logged.
     */
    private ObservableSource fetchGroupsByIdChunks(@NonNull List groupIds, List partitions) throws Exception {
        List groupInfos = new ArrayList();
        List groupMembers = new ArrayList();
        for (List subGroupIds : (List<List>)partitions) {
            GroupClient groupClient = GroupClient.get(bizId);
            final ImResult response = groupClient.getUserGroupById(subGroupIds);
            if (ResultChecker.isSuccess(response) && response.getResponse() != null) {
                final List<KwaiGroupGeneralInfo> partialResult = GroupConverter.toGroupGeneralInfos(
                        ((UserGroupByIdResponse)response.getResponse()).groups);
                for (KwaiGroupGeneralInfo info : partialResult) {
                    if (info != null) {
                        groupInfos.add(info.getGroupInfo());
                        groupMembers.addAll(info.getGroupMembers());
                    }
                }
            }
        }
        try {
            GroupBiz.getInstance(bizId).bulkInsertGroupInfos(groupInfos);
            GroupBiz.getInstance(bizId).bulkInsertGroupMembers(groupMembers);
        } catch (Throwable t) {
            MyLog.e("KwaiGroupObservables", t);
        }
        // The returned list is built from the DB rather than the server response. It can therefore
        // include requested groups stored by earlier calls and omit groups the server did not
        // return that were never stored.
        List<KwaiGroupGeneralInfo> result = new ArrayList<>();
        //同步后再次从本地获取
        List<KwaiGroupInfo> updatedGroupInfos;
        // Rows are filtered by the requested ids and by the current client app id from the signal
        // manager, so groups stored under another app id are not returned.
        updatedGroupInfos = DbManager.getInstance(bizId)
                .getGroupInfoDao()
                .queryBuilder()
                .where(KwaiGroupInfoDao.Properties.GroupId.in(groupIds),
                        KwaiGroupInfoDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId()))
                .list();
        if (updatedGroupInfos != null && updatedGroupInfos.size() > 0) {
            for (KwaiGroupInfo groupInfo : updatedGroupInfos) {
                if (groupInfo != null) {
                    KwaiGroupGeneralInfo groupGeneralInfo = new KwaiGroupGeneralInfo(groupInfo);
                    // Members are loaded with one query per group, matched on both the group id
                    // and that group's app id.
                    groupGeneralInfo.setGroupMembers(DbManager.getInstance(bizId)
                            .getGroupMemberDao()
                            .queryBuilder()
                            .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupInfo.getGroupId())
                                    , KwaiGroupMemberDao.Properties.AppId.eq(groupInfo.getAppId()))
                            .list());
                    result.add(groupGeneralInfo);
                }
            }
        }
        return Observable.just(result);
    }


    /**
     * Local-only path: one query for the group rows, then buildGeneralInfos attaches the members.
     */
    private Observable<List<KwaiGroupGeneralInfo>> queryLocalGroupGeneralInfo(List<String> groupIds) {
        return Observable.fromCallable(() -> queryLocalGroupInfos(groupIds))
                .flatMap(this::buildGeneralInfos);
    }

    /**
     * Uses the same filter as the re-read in fetchGroupsByIdChunks: the requested ids and the
     * current client app id.
     */
    private List queryLocalGroupInfos(List groupIds) throws Exception {
        return DbManager.getInstance(bizId)
                .getGroupInfoDao()
                .queryBuilder()
                .where(KwaiGroupInfoDao.Properties.GroupId.in(groupIds),
                        KwaiGroupInfoDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId()))
                .list();
    }

    /**
     * Pairs each non-null group row with its stored members. A null or empty query result emits an
     * empty list.
     */
    private ObservableSource buildGeneralInfos(List localInfos) throws Exception {
        List<KwaiGroupGeneralInfo> result = new ArrayList<>();
        if (localInfos != null && localInfos.size() > 0) {
            for (KwaiGroupInfo groupInfo : (List<KwaiGroupInfo>)localInfos) {
                if (groupInfo != null) {
                    KwaiGroupGeneralInfo groupGeneralInfo = new KwaiGroupGeneralInfo(groupInfo);
                    groupGeneralInfo.setGroupMembers(DbManager.getInstance(bizId)
                            .getGroupMemberDao()
                            .queryBuilder()
                            .where(KwaiGroupMemberDao.Properties.GroupId.eq(groupInfo.getGroupId())
                                    , KwaiGroupMemberDao.Properties.AppId.eq(groupInfo.getAppId()))
                            .list());
                    result.add(groupGeneralInfo);
                }
            }
        }
        return Observable.just(result);
    }

    /**
     * Slices the ids into consecutive chunks of at most limit. For example, 45 ids with limit 20
     * give [0,20), [20,40) and [40,45); an empty list gives no chunks. Each slice is copied into a
     * new ArrayList so it does not stay a subList view. limit must be positive: with 0 the index
     * never advances and the loop does not end.
     */
    private static List<List<String>> partition(List<String> groupIds, int limit) {
        List<List<String>> partitions = new ArrayList<List<String>>();
        for (int i = 0; i < groupIds.size(); ) {
            int iNext = i + limit;
            partitions.add(new ArrayList<String>(groupIds.subList(
                    i, Math.min(iNext, groupIds.size()))));
            i = iNext;
        }
        return partitions;
    }

    /**
     * 同步用户群列表
     */
    public Observable<ImResult<UserGroupListResponse>> syncUserGroups(boolean needSaveLocal) {
        // The needSaveLocal flag goes to buildObservable. doOnNext stores the groups as a side
        // effect, and the raw server response is then emitted unchanged.
        return buildObservable(this::requestUserGroupList, needSaveLocal)
                .doOnNext(this::applyUserGroupSync)
                .subscribeOn(ThreadSchedulers.WORKER);
    }

    /**
     * Requests the full group list for the current user through this bizId's client.
     */
    private ImResult<UserGroupListResponse> requestUserGroupList() throws Exception {
        MyLog.v("KwaiGroupObservables", "syncUserGroup start");
        GroupClient groupClient = GroupClient.get(bizId);
        return groupClient.getUserGroupList();
    }

    /**
     * Acts only on a successful response that has a body; otherwise nothing is stored or cached.
     * Each non-null group info is passed to cacheGroupInfo and collected, and members are
     * collected even when a group's info is null.
     */
    private void applyUserGroupSync(ImResult response) throws Exception {
        if (ResultChecker.isSuccess(response) && response.getResponse() != null) {
            List<KwaiGroupGeneralInfo> groupGeneralInfoList = GroupConverter.toGroupGeneralInfos(
                    ((UserGroupListResponse)response.getResponse()).groups);
            MyLog.v("KwaiGroupObservables", "syncUserGroup groupGeneralInfoList size = " + (groupGeneralInfoList != null ? groupGeneralInfoList.size() : 0));
            List<KwaiGroupInfo> groupInfos = new ArrayList<>();
            List<KwaiGroupMember> groupMembers = new ArrayList<>();
            for (KwaiGroupGeneralInfo groupGeneralInfo : groupGeneralInfoList) {
                if (groupGeneralInfo != null) {
                    KwaiGroupInfo groupInfo = groupGeneralInfo.getGroupInfo();
                    if (groupInfo != null) {
                        cacheGroupInfo(groupInfo);
                        groupInfos.add(groupInfo);
                    }
                    groupMembers.addAll(groupGeneralInfo.getGroupMembers());
                }
            }
            // The sync offset is saved after both bulk inserts and inside the same try, so a
            // failure in either insert skips saving the offset.
            try {
                GroupBiz.getInstance(bizId).bulkInsertGroupInfos(groupInfos);
                GroupBiz.getInstance(bizId).bulkInsertGroupMembers(groupMembers);
                SyncOffsetStore.saveGroupSyncOffset(bizId, ((UserGroupListResponse)response.getResponse()).syncCookie.syncOffset);
                MyLog.v("KwaiGroupObservables", "syncUserGroup syncOffset =" + ((UserGroupListResponse)response.getResponse()).syncCookie.syncOffset);
            } catch (Throwable t) {
                MyLog.e("KwaiGroupObservables" + t);
            }
        }
    }

    /**
     * Forwards a non-null group info to the cache callback. Calls made while the callback is null,
     * or with a null info, are ignored.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void cacheGroupInfo(KwaiGroupInfo info) {
        if (cache != null && cache != null) {
            if (info != null) {
                cache.onGroupInfo(info);
            }
        }
    }

    /**
     * Receives each group info passed to cacheGroupInfo from create, rename and sync.
     */
    private GroupInfoCallback cache;

    // 单线程执行器，用于异步写入DB
    private synchronized ThreadPoolExecutor getExecutor() {
        // The method is synchronized so concurrent first calls create only one executor. One core
        // thread, a maximum of one thread and an unbounded queue mean queued DB writes run
        // strictly one at a time in submission order.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS
                    , new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    /**
     * A null task is ignored; any other task is queued on the single-thread executor and runs
     * asynchronously.
     */
    private void runAsync(Runnable r) {
        if (r == null) {
            return;
        }
        getExecutor().execute(r);
    }
}
