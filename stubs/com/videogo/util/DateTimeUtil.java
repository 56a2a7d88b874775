// Stand-in for the EZVIZ EZOpenSDK (not served here): the current date and time.
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {
    public static Date getNow() {
        return new Date();
    }
}
