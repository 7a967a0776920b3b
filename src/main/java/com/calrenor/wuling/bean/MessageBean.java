/*
 * Message record with an id, title, content and send time, plus share data. The share data covers
 * two share flags, two reward counts and a share time, alongside a read flag and a parameter
 * object. It is serializable through BaseModel. Fields are private with getters and setters.
 */
package com.calrenor.wuling.bean;

public class MessageBean extends BaseModel {
    private long id;
    private String title;
    private String content;
    /**
     * shareFlag and sharedFlag are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private boolean shareFlag;
    private int shareRewardStraw;
    private int shareRewardGrain;
    /**
     * Times are stored as longs; the class applies no unit or conversion to them.
     */
    private long sendTime;
    /**
     * Holds the given reference as is; it is null by default.
     */
    private MessageParaBean param;
    private boolean readFlag;
    private boolean sharedFlag;
    private long shareTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    public int getShareRewardStraw() {
        return shareRewardStraw;
    }

    public void setShareRewardStraw(int shareRewardStraw) {
        this.shareRewardStraw = shareRewardStraw;
    }

    public int getShareRewardGrain() {
        return shareRewardGrain;
    }

    public void setShareRewardGrain(int shareRewardGrain) {
        this.shareRewardGrain = shareRewardGrain;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public MessageParaBean getParam() {
        return param;
    }

    public void setParam(MessageParaBean param) {
        this.param = param;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public boolean isSharedFlag() {
        return sharedFlag;
    }

    public void setSharedFlag(boolean sharedFlag) {
        this.sharedFlag = sharedFlag;
    }

    public long getShareTime() {
        return shareTime;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    @Override
    public String toString() {
        // Omits param, so two messages that differ only in param print alike.
        return "MessageBean [id=" + id + ", title=" + title + ", content="
                + content + ", shareFlag=" + shareFlag
                + ", shareRewardStraw=" + shareRewardStraw
                + ", shareRewardGrain=" + shareRewardGrain + ", sendTime="
                + sendTime + ", readFlag=" + readFlag + ", sharedFlag="
                + sharedFlag + ", shareTime=" + shareTime + "]";
    }

}
