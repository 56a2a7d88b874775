// Stand-in for the Hikvision open video player SDK (not served here): hands out players.
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {
    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
