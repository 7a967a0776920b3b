/*
 * Report record holding an id, an int report type, text for today and tomorrow, a creation time
 * string and a title. It is serializable through BaseModel.
 */
package com.calrenor.wuling.bean;

public class ReportBean extends BaseModel {
    private long id;
    /**
     * A plain int code; the class places no bounds on it.
     */
    private int reportType;
    private String todayContent;
    private String tomorrowContent;
    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String createTime;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTodayContent() {
        return todayContent;
    }

    public void setTodayContent(String todayContent) {
        this.todayContent = todayContent;
    }

    public String getTomorrowContent() {
        return tomorrowContent;
    }

    public void setTomorrowContent(String tomorrowContent) {
        this.tomorrowContent = tomorrowContent;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Includes every field with title last, for example "ReportBean [id=7, reportType=1, ...,
        // title=null]" before a title is set.
        return "ReportBean [id=" + id + ", reportType=" + reportType
                + ", todayContent=" + todayContent + ", tomorrowContent="
                + tomorrowContent + ", createTime=" + createTime + ", title="
                + title + "]";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
