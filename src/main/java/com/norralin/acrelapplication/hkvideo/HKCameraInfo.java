/*
 * Plain holder for a camera's name and index code, with one getter and one setter per field and no
 * logic or validation.
 */
package com.norralin.acrelapplication.hkvideo;

/**
 * 海康摄像机信息
 */
public class HKCameraInfo {
    //摄像机名称
    private String fCameraname;
    //摄像机编号
    private String fCameraindexcode;

    public String getfCameraname() {
        return fCameraname;
    }

    public void setfCameraname(String fCameraname) {
        this.fCameraname = fCameraname;
    }

    public String getfCameraindexcode() {
        return fCameraindexcode;
    }

    public void setfCameraindexcode(String fCameraindexcode) {
        this.fCameraindexcode = fCameraindexcode;
    }
}
