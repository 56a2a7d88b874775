// Stand-in for the EZVIZ EZOpenSDK (not served here): the view-rotation helper, used as a field
// type only.
package com.videogo.util;

public class RotateViewUtil {
}
