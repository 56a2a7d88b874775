// Stand-in for the EZVIZ EZOpenSDK (not served here; the camera cloud is not rebuilt): device info
// is answered from the serial it is given, as a device with one camera numbered 1.
package com.videogo.openapi;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty");
        }
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(deviceSerial, 1));
        return new EZDeviceInfo(deviceSerial, cameras);
    }
}
