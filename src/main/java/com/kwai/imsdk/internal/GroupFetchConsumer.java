/*
 * Handles a group list Result. On a zero code with data, it copies each group's basic and member
 * info into group info objects, saves them through the group business layer, and then passes the
 * raw response to the callback. Otherwise it reports the result's code and message. When the
 * callback is null, nothing runs, not even the save.
 */
package com.kwai.imsdk.internal;

import android.support.annotation.NonNull;

import com.kuaishou.proto.basic.BasicProtos;
import com.kuaishou.proto.im.group.GroupProtos;
import com.kwai.imsdk.internal.biz.KwaiGroupBiz;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.data.Result;
import com.kwai.imsdk.ResultCallback2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class GroupFetchConsumer implements Consumer {
    final ChatSessionManager manager;
    final ResultCallback2 callback;

    public GroupFetchConsumer(ChatSessionManager manager, ResultCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void accept(@NonNull Object o) {
        // The item must be a Result; any other type throws ClassCastException.
        Result result = (Result) o;
        if (callback != null) {
            if (result.code == 0 && result.data != null) {
                GroupProtos.GroupResult[] groups = ((GroupProtos.GroupListResponse) result.data).mGroups;
                ArrayList<KwaiGroupInfo> info = new ArrayList<KwaiGroupInfo>();
                for (GroupProtos.GroupResult group : groups) {
                    KwaiGroupInfo groupInfo = new KwaiGroupInfo();
                    groupInfo.createTime = group.mGroupInfo.basicInfo.createTime;
                    groupInfo.description = group.mGroupInfo.basicInfo.description;
                    groupInfo.forbiddenState = group.mGroupInfo.basicInfo.forbiddenState;
                    groupInfo.groupId = group.mGroupInfo.basicInfo.groupId;
                    groupInfo.groupName = group.mGroupInfo.basicInfo.groupName;
                    groupInfo.groupStatus = group.mGroupInfo.basicInfo.groupStatus;
                    // The group type is remapped: 3 becomes 4 and every other value becomes 3, so
                    // a source type of 1 gives 3.
                    groupInfo.groupType = group.mGroupInfo.basicInfo.groupType == 3 ? 4 : 3;
                    groupInfo.joinPermission = group.mGroupInfo.basicInfo.joinPermission;
                    groupInfo.lastUpdateTime = group.mGroupInfo.basicInfo.lastUpdateTime;
                    // The master's numeric uid is stored as its decimal string.
                    groupInfo.masterId = String.valueOf(group.mGroupInfo.basicInfo.master.uid);
                    groupInfo.memberCount = group.mGroupInfo.memberInfo.memberCount;

                    ArrayList<String> ids = new ArrayList<String>();
                    // Top member uids become strings in response order.
                    for (BasicProtos.User v : group.mGroupInfo.memberInfo.topMembers) {
                        ids.add(String.valueOf(v.uid));
                    }

                    groupInfo.topMembers = ids;
                    info.add(groupInfo);
                }

                // Saving happens before onSuccess, so the callback runs after persistence. It
                // receives the proto response, not the converted list.
                KwaiGroupBiz.saveGroups(info);

                callback.onSuccess(result.data);
            }  else {
                // Also taken for a zero code with null data, which reports code 0 with the
                // result's message.
                callback.onError(result.code, result.message);
            }
        }
    }
}
