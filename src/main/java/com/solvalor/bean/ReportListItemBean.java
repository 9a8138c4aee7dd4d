/*
 * Holds one report list entry; unlike the detail holder, viewnum and replynum are strings here.
 */
package com.solvalor.bean;

public class ReportListItemBean {
    public String id;
    public String uid;
    public String avatar;
    public String reportid;
    public String username;
    public String type;
    public String title;
    public String cover;
    public String pic;
    public String note;
    public String dateline;
    public String viewnum;
    public String replynum;
}
