// Stand-in for the Hikvision open video player SDK (not served here): the digital-zoom rectangle
// (the whole picture or its visible part), passed through to the player.
package com.hikvision.open.hikvideoplayer;

public class CustomRect {
    private float left, top, right, bottom;

    public void setValue(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
