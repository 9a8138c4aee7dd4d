/*
 * Holds one report's detail, with the counts and like state as ints; likeUserList starts empty, so
 * it is non-null unless replaced.
 */
package com.solvalor.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportDetailBean {
    public String id;
    public String uid;
    public String avatar;
    public String reportid;
    public String username;
    public String title;
    public String cover;
    public String pic;
    public String note;
    public String dateline;
    public int viewnum;
    public int replynum;
    public int likenum;
    public int islike;
    public ArrayList<HashMap<String,String>> likeUserList=new ArrayList<>();
}
