// Stand-in for the Lechange open SDK demo business layer (not served here): one camera channel of
// a device, read from a channel object of the Business replies.
package com.lechange.demo.business.entity;

import org.json.JSONObject;

public class ChannelInfo {
    public enum ChannelState {
        Online, Offline, Upgrading
    }

    private String deviceCode;
    private int index;
    private int ability;
    private int encryptMode;
    private String encryptKey;
    private String uuid;
    private String name;
    private String backgroudImgURL;
    private ChannelState state = ChannelState.Offline;

    public ChannelInfo(JSONObject channel) {
        deviceCode = channel.optString("deviceCode");
        index = channel.optInt("index");
        ability = channel.optInt("ability");
        encryptMode = channel.optInt("encryptMode");
        uuid = channel.optString("uuid");
        name = channel.optString("name");
        backgroudImgURL = channel.optString("backgroudImgURL");
        state = channel.optBoolean("online") ? ChannelState.Online : ChannelState.Offline;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getIndex() {
        return index;
    }

    public int getAbility() {
        return ability;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getBackgroudImgURL() {
        return backgroudImgURL;
    }

    public ChannelState getState() {
        return state;
    }
}
