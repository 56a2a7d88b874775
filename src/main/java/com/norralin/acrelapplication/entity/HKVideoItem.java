/*
 * Holds the begin and end times of one recording segment as raw strings. Nothing here parses or
 * checks them, so any parsing or validation is left to the code that reads them.
 */
package com.norralin.acrelapplication.entity;

/**
 * 海康录像片段（时间格式 yyyy-MM-ddTHH:mm:ss.SSS+08:00）
 */
public class HKVideoItem {
    private String beginTime; //开始时间
    private String endTime;   //结束时间

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
