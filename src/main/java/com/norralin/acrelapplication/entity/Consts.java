/*
 * Holds app-wide mutable state as public static fields that any screen reads and writes directly,
 * with no synchronisation. The values last for the life of the process and change only by
 * assignment.
 */
package com.norralin.acrelapplication.entity;

import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.acrelapplication.view.MsgDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局静态变量
 */
public class Consts {
    //项目类型（0为默认）
    public static int projectType = 0;
    //应用内消息弹框
    public static MsgDialog msgDialog;
    //抢单未读数量
    public static int showOrderNum;
    //待办任务未读数量
    public static int showWorkNum;
    //是否断网
    public static boolean netDisConnect;
    //当前变电所id和名称
    public static String fSubid;
    public static String fSubname;
    //萤石播放器，退出视频页面时统一释放
    public static List<EZUIPlayer> ezuiPlayers = new ArrayList<>();
    //0为线上运行，其他为离线
    public static int isDebug = 0;
    //个人信息是否已修改
    public static boolean isChanged;
    //版本历史服务器地址，MyApplication启动时从资源norralin_ip_address读取
    public static String norralinIpAddress;
}
