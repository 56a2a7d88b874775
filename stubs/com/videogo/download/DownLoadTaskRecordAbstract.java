// Stand-in for the EZVIZ EZOpenSDK (not served here): a recording download task, stopped from its
// notification. Concrete tasks say how they stop and which notification they own.
package com.videogo.download;

public abstract class DownLoadTaskRecordAbstract {
    public abstract void stopDownloader();

    public abstract int getNotificationId();
}
