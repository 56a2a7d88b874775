/*
 * Picks one camera of an EZ Open SDK device by index. It returns null for a null device, a null
 * camera list or an index outside 0 to size-1, so callers must check for null. For example, on a
 * device with two cameras, index 2 gives null.
 */
package com.norralin.acrelapplication.ezviz;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石设备工具类
 */
public class EZUtils {

    /**
     * 取设备的第index个摄像头，越界时返回null
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
        if (cameraInfoList == null || index < 0 || index >= cameraInfoList.size()) {
            return null;
        }
        return cameraInfoList.get(index);
    }
}
