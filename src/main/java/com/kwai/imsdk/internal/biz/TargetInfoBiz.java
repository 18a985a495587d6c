/*
 * Converts every entry from KvtBiz.getKvtList into a TargetInfo built from that entry's value
 * string, keeping the list order. It returns null when the list is null or empty, or when anything
 * throws.
 */
package com.kwai.imsdk.internal.biz;

import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.data.TargetInfo;
import com.kwai.imsdk.internal.dataobj.KvtDataObj;

import java.util.ArrayList;
import java.util.List;

public final class TargetInfoBiz {

  /**
   * 获取所有会话的值信息
   *
   * @return 会话信息列表
   */
  public static List<TargetInfo> getTargetInfoList() {
    try {
      List<KvtDataObj> kvtList = KvtBiz.getKvtList();
      if (kvtList != null && kvtList.size() > 0) {
        List<TargetInfo> targetStatusInfos = new ArrayList<TargetInfo>(kvtList.size());
        TargetInfo targetInfo;
        for (KvtDataObj kvt : kvtList) {
          // If building any one TargetInfo throws, the whole list is dropped and the method
          // returns null.
          targetInfo = new TargetInfo(kvt.getValue());
          targetStatusInfos.add(targetInfo);
        }
        return targetStatusInfos;
      }
    } catch (Throwable e) {
      Logger.logThrowable(e);
    }
    return null;
  }

}
