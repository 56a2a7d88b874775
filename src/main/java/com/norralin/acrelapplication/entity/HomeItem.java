/*
 * A grid entry for the home screen whose fields are all set once in the constructor. Only getters
 * exist, so an instance cannot change after it is built. It carries both a server icon path and a
 * local icon value, so a grid can show either one.
 */
package com.norralin.acrelapplication.entity;

/**
 * 首页宫格菜单项
 */
public class HomeItem {
    private String menuId;        //菜单id
    private String fCode;         //菜单编码
    private String name;          //菜单名称
    private String url;           //页面地址
    private String functionField; //功能字段
    private String iconUrl;       //服务器图标
    /**
     * This is an int, unlike the String iconUrl, so it holds a resource id rather than a path.
     */
    private int localIcon;        //本地图标

    public HomeItem(String menuId, String fCode, String name, String url, String functionField, String iconUrl, int localIcon) {
        this.menuId = menuId;
        this.fCode = fCode;
        this.name = name;
        this.url = url;
        this.functionField = functionField;
        this.iconUrl = iconUrl;
        this.localIcon = localIcon;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getfCode() {
        return fCode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLocalIcon() {
        return localIcon;
    }
}
