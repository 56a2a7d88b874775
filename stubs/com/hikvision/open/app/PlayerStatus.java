// Stand-in for the Hikvision open video player demo helper (not served here): the screen's play state.
package com.hikvision.open.app;

public enum PlayerStatus {
    IDLE, LOADING, SUCCESS, STOPPING, FAILED, EXCEPTION, FINISH
}
