/*
 * Activity summary made of four per-category liveness counts, a today value, a history list, and
 * weekly average and defeat figures kept as strings. It is serializable through BaseModel. Fields
 * are private behind getters and setters.
 */
package com.calrenor.wuling.bean;

import java.util.List;

public class LivenessBean extends BaseModel {

    private int callPhoneLiveness;
    private int customerLiveness;
    private int qiandaoLiveness;
    private int sendMessageLiveness;
    private int todayLiveness;
    /**
     * Holds the list reference passed to the setter without copying it; it is null until set.
     */
    private List<HistoryLiveness> historyLiveness;
    private String weekAvg;
    private String weekDefeat;

    public int getCallPhoneLiveness() {
        return callPhoneLiveness;
    }

    public void setCallPhoneLiveness(int callPhoneLiveness) {
        this.callPhoneLiveness = callPhoneLiveness;
    }

    public int getCustomerLiveness() {
        return customerLiveness;
    }

    public void setCustomerLiveness(int customerLiveness) {
        this.customerLiveness = customerLiveness;
    }

    public int getQiandaoLiveness() {
        return qiandaoLiveness;
    }

    public void setQiandaoLiveness(int qiandaoLiveness) {
        this.qiandaoLiveness = qiandaoLiveness;
    }

    public int getSendMessageLiveness() {
        return sendMessageLiveness;
    }

    public void setSendMessageLiveness(int sendMessageLiveness) {
        this.sendMessageLiveness = sendMessageLiveness;
    }

    public List<HistoryLiveness> getHistoryLiveness() {
        return historyLiveness;
    }

    public void setHistoryLiveness(List<HistoryLiveness> historyLiveness) {
        this.historyLiveness = historyLiveness;
    }

    public String getWeekAvg() {
        return weekAvg;
    }

    public void setWeekAvg(String weekAvg) {
        this.weekAvg = weekAvg;
    }

    public String getWeekDefeat() {
        return weekDefeat;
    }

    /**
     * The parameter is named defeat, but it fills weekDefeat.
     */
    public void setWeekDefeat(String defeat) {
        this.weekDefeat = defeat;
    }

    @Override
    public String toString() {
        // Labels weekDefeat as defeat in the output, for example "..., weekAvg=3.5, defeat=80%]";
        // null strings or lists print as null.
        return "LivenessBean [callPhoneLiveness="
                + callPhoneLiveness + ", customerLiveness="
                + customerLiveness + ", qiandaoLiveness="
                + qiandaoLiveness + ", sendMessageLiveness="
                + sendMessageLiveness + ", todayLiveness=" + todayLiveness
                + ", historyLiveness=" + historyLiveness + ", weekAvg=" + weekAvg + ", defeat=" + weekDefeat + "]";
    }

    /**
     * The todayLiveness accessors sit after toString but behave like the others.
     */
    public int getTodayLiveness() {
        return todayLiveness;
    }

    public void setTodayLiveness(int todayLiveness) {
        this.todayLiveness = todayLiveness;
    }

}
