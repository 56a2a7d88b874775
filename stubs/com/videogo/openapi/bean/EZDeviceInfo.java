// Stand-in for the EZVIZ EZOpenSDK (not served here): a device and its cameras, Serializable so it
// can travel in an Intent extra.
package com.videogo.openapi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Serializable {
    private final String deviceSerial;
    private final ArrayList<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.cameraInfoList = new ArrayList<>(cameraInfoList);
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
