package com.norralin.acrelapplication.entity;

import java.util.ArrayList;

/**
 * 一级菜单（首页、告警、我的等），nodes为其子菜单
 */
public class RootMenu {
    private String fMenuid;
    private String fCode;
    private String fMenuname;
    private String fActionurl;
    private String fIconurl;
    private ArrayList<MenuItem> nodes = new ArrayList<>();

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

    public String getfIconurl() {
        return fIconurl;
    }

    public void setfIconurl(String fIconurl) {
        this.fIconurl = fIconurl;
    }

    public ArrayList<MenuItem> getNodes() {
        return nodes;
    }

    public void setNodes(ArrayList<MenuItem> nodes) {
        this.nodes = nodes;
    }
}
