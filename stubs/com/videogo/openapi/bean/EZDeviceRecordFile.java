// Stand-in for the EZVIZ EZOpenSDK (not served here): one recording found by
// EZOpenSDK.searchRecordFile, with its time span and the address its bytes are downloaded from.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private final Calendar startTime;
    private final Calendar stopTime;
    private final String downloadPath;

    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime, String downloadPath) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.downloadPath = downloadPath;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
