/*
 * Lists the four pan-tilt directions plus the start and stop actions used to describe one control
 * command.
 */
package com.norralin.acrelapplication.hkvideo;

/**
 * 云台控制的方向和动作
 */
public enum PTZStatus {
    Top, Bottom, Left, Right, Start, Stop
}
