/*
 * Pairs a report count with its item list, which starts empty.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class ReportListBean {
    public int report_getRecipeReportNum;
    public ArrayList<ReportListItemBean> report_getRecipeReportList=new ArrayList<>();
}
