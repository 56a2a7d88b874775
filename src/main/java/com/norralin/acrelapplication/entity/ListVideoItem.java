/*
 * A bean for one video list entry, filled through setters and read through getters. It keeps a
 * high-definition and a normal-definition address. It also keeps a device key and channel number,
 * so a player can pick a stream either by address or by device and channel.
 */
package com.norralin.acrelapplication.entity;

/**
 * 萤石视频列表项
 */
public class ListVideoItem {
    private String fVideoname;  //视频名称
    private String fHighurl;    //高清地址
    private String fNormalurl;  //标清地址
    private String fVideokey;   //设备序列号
    /**
     * This is a primitive int, so it reads 0 until it is set.
     */
    private int fChannelno;     //通道号

    public String getfVideoname() {
        return fVideoname;
    }

    public void setfVideoname(String fVideoname) {
        this.fVideoname = fVideoname;
    }

    public String getfHighurl() {
        return fHighurl;
    }

    public void setfHighurl(String fHighurl) {
        this.fHighurl = fHighurl;
    }

    public String getfNormalurl() {
        return fNormalurl;
    }

    public void setfNormalurl(String fNormalurl) {
        this.fNormalurl = fNormalurl;
    }

    public String getfVideokey() {
        return fVideokey;
    }

    public void setfVideokey(String fVideokey) {
        this.fVideokey = fVideokey;
    }

    public int getfChannelno() {
        return fChannelno;
    }

    public void setfChannelno(int fChannelno) {
        this.fChannelno = fChannelno;
    }
}
