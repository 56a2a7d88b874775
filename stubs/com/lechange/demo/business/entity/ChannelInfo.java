// Stand-in for the Lechange open SDK demo business layer (not served here): one camera channel of
// a device.
package com.lechange.demo.business.entity;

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
