/*
 * A bean for one RTSP camera. ListRtspAdapter shows its name in a row and passes its stream
 * address to the video player as "videoUrl".
 */
package com.norralin.acrelapplication.entity;

/**
 * RTSP摄像头（/getHKVideoList 返回的 data 数组：fCameraname 名称，fRtspurl 播放地址）
 */
public class RtspItem {
    private String fCameraname; //摄像头名称
    private String fRtspurl;    //RTSP播放地址

    public String getfCameraname() {
        return fCameraname;
    }

    public void setfCameraname(String fCameraname) {
        this.fCameraname = fCameraname;
    }

    public String getfRtspurl() {
        return fRtspurl;
    }

    public void setfRtspurl(String fRtspurl) {
        this.fRtspurl = fRtspurl;
    }
}
