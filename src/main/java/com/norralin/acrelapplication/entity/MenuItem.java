/*
 * A bean for one submenu entry, read and written through getters and setters. It is Serializable,
 * so it can be put into an Intent or Bundle. RootMenu extends it to add child entries.
 * ListGridAdapter uses fMenuname as the cell label and fIconurl as the last segment of the icon
 * address.
 */
package com.norralin.acrelapplication.entity;

import java.io.Serializable;

/**
 * 子菜单
 */
public class MenuItem implements Serializable {
    private String fMenuid;        //菜单id
    private String fCode;          //菜单编码
    private String fMenuname;      //菜单名称
    private String fActionurl;     //页面地址
    private String fFunctionfield; //功能字段
    /**
     * This holds only the final part of the icon path. ListGridAdapter puts the server address and
     * icon folder in front of it.
     */
    private String fIconurl;       //图标

    public String getfMenuid() {
        return fMenuid;
    }

    public void setfMenuid(String fMenuid) {
        this.fMenuid = fMenuid;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }

    public String getfMenuname() {
        return fMenuname;
    }

    public void setfMenuname(String fMenuname) {
        this.fMenuname = fMenuname;
    }

    public String getfActionurl() {
        return fActionurl;
    }

    public void setfActionurl(String fActionurl) {
        this.fActionurl = fActionurl;
    }

    public String getfFunctionfield() {
        return fFunctionfield;
    }

    public void setfFunctionfield(String fFunctionfield) {
        this.fFunctionfield = fFunctionfield;
    }

    public String getfIconurl() {
        return fIconurl;
    }

    public void setfIconurl(String fIconurl) {
        this.fIconurl = fIconurl;
    }
}
