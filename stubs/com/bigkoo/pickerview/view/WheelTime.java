// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), not served here: only the
// shared date format of the time wheel is used.
package com.bigkoo.pickerview.view;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
