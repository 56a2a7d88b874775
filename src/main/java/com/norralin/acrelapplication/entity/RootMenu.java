/*
 * A top-level menu: a MenuItem plus a list of child MenuItems. The list starts empty, so getNodes
 * returns null only if setNodes was given null.
 */
package com.norralin.acrelapplication.entity;

import java.util.ArrayList;

/**
 * 一级菜单（首页、告警、我的等），nodes为其子菜单
 */
public class RootMenu extends MenuItem {
    private ArrayList<MenuItem> nodes = new ArrayList<>();

    public ArrayList<MenuItem> getNodes() {
        return nodes;
    }

    public void setNodes(ArrayList<MenuItem> nodes) {
        this.nodes = nodes;
    }
}
