// Stand-in for the YM novel-reader SDK's coin-task item (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.
package com.fenneLin.adMgr;

/** One coin task of the task list; its id is the task id the award calls send. */
public class MTaskItem {
    private long id;
    private int skipType;
    private int adClickDeep;
    private int adDuration;
    private int coinRewardCount;
    private int taskCount;
    private int totalTaskCount;
    private String name;
    private String description;
    private String linkUrl;
    private int complete;
    private String channelCode;
    private int giftPack;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTaskId() { return id; }
    public int getSkipType() { return skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public void setAdClickDeep(int adClickDeep) { this.adClickDeep = adClickDeep; }
    public int getAdDuration() { return adDuration; }
    public void setAdDuration(int adDuration) { this.adDuration = adDuration; }
    public int getCoinRewardCount() { return coinRewardCount; }
    public void setCoinRewardCount(int coinRewardCount) { this.coinRewardCount = coinRewardCount; }
    public int getTaskCount() { return taskCount; }
    public void setTaskCount(int taskCount) { this.taskCount = taskCount; }
    public void setTotalTaskCount(int totalTaskCount) { this.totalTaskCount = totalTaskCount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public int getComplete() { return complete; }
    public void setComplete(int complete) { this.complete = complete; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public void setGiftPack(int giftPack) { this.giftPack = giftPack; }
}
